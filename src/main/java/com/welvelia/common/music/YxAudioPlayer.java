/*
 * Plays one audio file through a MediaPlayer that the constructor sets up and prepares, and
 * reports started, paused, resumed and finished to an optional callback. In silent mode the real
 * player is paused and a timer adds 500 ms to mCurrentPosition, so the reported position keeps
 * moving without sound. Leaving silence seeks the real player to that position and starts it once
 * the seek completes, unless paused. stopPlay cancels the timer and releases the player, which
 * ends the object's use.
 */
package com.welvelia.common.music;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.util.Log;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class YxAudioPlayer implements IAudioPlayer {
	
	private final static String TAG = "TAG.welvelia.YxAudioPlayer";
	
	private Timer timer		 		= null;
	private MediaPlayer mediaPlayer;
	private String filePath 		= null;
	private IAudioPlayCallback audioPlayCallback;
	
	/**
	 * Chooses the timer path or the real player in play, seekTo, resumePlay and
	 * getPlayingPosition; setKeepSilence writes it under lockObj.
	 */
	private volatile boolean mKeepSilence;
	private volatile boolean mKeepRunning;
	
	/**
	 * Set by pausePlay and cleared by resumePlay; it keeps seekTo and the seek-complete listener
	 * from restarting a paused player.
	 */
	private boolean mPaused;
	private boolean isPrepared;
	/**
	 * The timer task only advances the position while this is true; timerStop clears it, but the
	 * task keeps firing every 500 ms and does nothing.
	 */
	private boolean isOpenTimer;
	/**
	 * Lets setKeepSilence take the real position from a player that is paused but was started
	 * before.
	 */
	private boolean isStartedOnce;
	
	private long  mSeekToMs;
	/**
	 * Position in ms while silent, written by seekTo and by the timer thread.
	 */
	private long mCurrentPosition;
	
	private volatile boolean mSeeking;
	
	private float mMsPerFrame;
	
	private Object lockObj;
	
	public YxAudioPlayer(String path, IAudioPlayCallback iAudioPlayCallback) {
		this.filePath = path;
		this.audioPlayCallback = iAudioPlayCallback;
		this.mKeepRunning = true;
		this.mPaused = false;
		this.mSeeking = false;
		this.isPrepared = false;
		this.isStartedOnce = false;
		this.isOpenTimer = false;
		
		mSeekToMs = 0;
		mCurrentPosition = 0;
		
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d(TAG, "onCompletion"+YxAudioPlayer.this.filePath);
				// End of real playback is reported the same way as the timer reaching the
				// duration.
				finishMusic();
			}
		});
		
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.d(TAG, "onPrepared"+YxAudioPlayer.this.filePath);
				isPrepared = true; 
			}
		});
		mediaPlayer.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int arg1, int arg2) {
				Log.e(TAG, "onError arg1"+arg1+"arg2="+arg2+YxAudioPlayer.this.filePath);
				return false;
			}
		});
		// Preparing is synchronous; a failure is only logged, and the object is still built.
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(this.filePath);
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "YxAudioPlayer-setDataSource-Exception");
		}
		this.lockObj  = new Object();
	}

	private void finishMusic() {
		Log.d(TAG, "finishMusic");
		if (this.audioPlayCallback != null) {
			this.audioPlayCallback.finished();
		}
		// finishMusic runs both from the completion listener and on the timer thread.
		timerStop();
	}

	// While silent, the playing position is advanced by a timer every 500 ms
	private void timerStart() {
		isOpenTimer = true;
		// The Timer is created once, so later calls only reopen the flag and keep the first
		// duration.
		if (timer == null) {
			timer = new Timer();
			// Duration is read once. For example, with 10200 ms, a position of 10000 ticks to
			// 10500, ticking stops with finished() reported, and the position is clamped to 10200.
			final int duration = mediaPlayer.getDuration();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					if (isOpenTimer ) {
						mCurrentPosition = mCurrentPosition + 500;
						if (mCurrentPosition >= duration) {
							finishMusic();
							mCurrentPosition = duration;
						}
						Log.d(TAG, "YxAudioPlayer-timeStart"+this.scheduledExecutionTime()+"mCurrentPosition="+mCurrentPosition);
					} else {
						Log.d(TAG, "isOpenTimer="+isOpenTimer);
					}
				}
			};
			// The first run is due at once. For example, entering silence at 3000 ms reports 3500
			// right away.
			timer.scheduleAtFixedRate(task, new Date(System.currentTimeMillis()), 500);
		}
	}

	private void timerStop() {
		isOpenTimer = false;
	}

	@Override
	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	@Override
	public void play() {
		Log.d(TAG, "play");
		try {
			if (mKeepSilence) {
				timerStart();
			} else {
				mediaPlayer.start();
				isStartedOnce = true;
			}
			if (this.audioPlayCallback != null) {
				this.audioPlayCallback.started();
			}
		} catch (Exception e) {
			Log.e(TAG, "play"+e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void seekTo(long ms) {
		Log.d(TAG, "seekTo");
		if (mKeepSilence) {
			// A paused player keeps the timer closed until resumePlay.
			if (!mPaused)
				timerStart();
		} else {
			synchronized (mediaPlayer) {
				this.mediaPlayer.seekTo((int)ms);
			}
		}
		// Stored in both modes, so a later switch out of silence seeks to the requested point.
		mCurrentPosition = ms;
	}

	@Override
	public void pausePlay() {
		Log.d(TAG, "pausePlay");
		mPaused = true;
		if (mediaPlayer.isPlaying()) {
			synchronized (mediaPlayer) {
				this.mediaPlayer.pause();
			}
		}
		// The timer flag is closed only if a timer was ever created.
		if (timer != null) {
			timerStop();
		}
		if (this.audioPlayCallback != null) {
			this.audioPlayCallback.paused();
		}
	}

	@Override
	public long getPlayingPosition() {
		long ret = 0;
		if (mKeepSilence) {
			ret = (int)mCurrentPosition;
		} else {
			if (mediaPlayer != null && isPrepared) {
				ret = mediaPlayer.getCurrentPosition();
			}
		}
		return ret;
	}

	@Override
	public void stopPlay() {
		Log.d(TAG, "stopPlay");
		if (timer != null) {
			// The Timer is cancelled and dropped here, while timerStop only closes the flag.
			timer.cancel();
			timer = null;
		}
		if (mediaPlayer != null) {
			synchronized (mediaPlayer) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			mediaPlayer = null;
		}
	}

	@Override
	public void resumePlay() {
		Log.d(TAG, "resumePlay");
		if (mKeepSilence) {
			timerStart();
		} else {
			synchronized (mediaPlayer) {
				// Starting only when not playing makes a repeated resume harmless.
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
					isStartedOnce = true;
				}
			}
		}
		mPaused = false;
		if (this.audioPlayCallback != null) {
			this.audioPlayCallback.resumed();
		}
	}

	@Override
	public boolean getSilenceState() {
		return mKeepSilence;
	}

	@Override
	public void setKeepSilence(boolean onOff) {
		Log.d(TAG, "setKeepSilence-"+onOff+"!mPaused="+!mPaused);
		synchronized (lockObj) {
			if (onOff) {
				// The real position is copied into the timer whenever the real player has been
				// started; the timer starts only if it is playing, a paused one starts it on resume.
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					synchronized (mediaPlayer) {
						mediaPlayer.pause();
					}
					// Read after pausing, so the timer continues from where the sound stopped.
					mCurrentPosition = mediaPlayer.getCurrentPosition();
					timerStart();
				} else if (mediaPlayer != null && isStartedOnce && !mKeepSilence) {
					mCurrentPosition = mediaPlayer.getCurrentPosition();
				}
			} else {
				Log.d(TAG, "keepSilence-F");
				timerStop();
				Log.d(TAG, "mediaPlayer.isPlaying()-F");
				try {
					synchronized (mediaPlayer) {
						// The listener stays registered, so later non-silent seekTo calls also
						// start playback when not paused.
						mediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {
							@Override
							public void onSeekComplete(MediaPlayer mp) {
								Log.d(TAG, "mediaPlayer-onSeekComplete");
								if(!mPaused) {
									mediaPlayer.start();
								}
							}
						});
						// An exception here is only logged, and the mode still switches below.
						this.mediaPlayer.seekTo((int) mCurrentPosition);
					}
				} catch (Exception e) {
					Log.e(TAG, "mediaPlayer.Exception"+e.getMessage());
				}
				Log.d(TAG, "mediaPlayer.mCurrentPosition-"+mCurrentPosition);
			}
			// The flag changes only after the position handoff, inside the lock.
			mKeepSilence = onOff;
		}
	}

}
