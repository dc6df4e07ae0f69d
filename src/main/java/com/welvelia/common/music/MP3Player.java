/*
 * Streams MP3 data from a DataInputStream through a JLayer decoder into an Android AudioTrack on
 * two worker threads. The decoder thread decodes frames to little-endian PCM bytes and puts them
 * on a five-slot blocking queue. The player thread takes them and writes them to the track, or
 * sleeps for one frame's length in silent mode. Pause, seek and stop set flags that the threads
 * check each frame. Call play() once after construction. At the end, the decoder thread reports
 * finished() only on end of stream, then releases the track and streams.
 */
package com.welvelia.common.music;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.welvelia.common.utils.WelveliaConstants;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public class MP3Player implements IAudioPlayer {

	private final static String TAG = "TAG.welvelia.MP3Player";

	/**
	 * Caps the queue so put blocks the decoder once it is five frames ahead of the player.
	 */
	private final static int QUEUE_SIZE = 5;

	protected final BlockingQueue<byte[]> audioDataQueue = new LinkedBlockingQueue<byte[]>(
			QUEUE_SIZE);

	private IAudioPlayCallback audioPlayCallback;

	protected int mOutBufferSize;
	protected AudioTrack mAudioTrack;
	protected byte[] mOutBuffer;
	private volatile boolean mKeepRunning;
	private boolean mPaused;
	private float mMsPerFrame;
	/**
	 * Milliseconds of frames the decoder has read, not of audio heard, so it runs ahead by what is
	 * queued and buffered in the track.
	 */
	private long mCurrentPosition;
	private long mSeekToMs;

	private Decoder decoder;
	private DataInputStream din;
	private Bitstream bs;
	private BufferedInputStream bis;
	private AudioPlayer audioPlayer;
	private Thread audioPlayerThread;
	private AudioDecoder audioDecoder;
	private Thread audioDecoderThread;
	private boolean resourceReleased;

	private boolean decodeFinished;

	private volatile boolean mSeeking;
	/**
	 * Read by the player once per frame, so a change applies from the next queued frame.
	 */
	private volatile boolean mKeepSilence;

	@Override
	public void setKeepSilence(boolean keepSilence) {
		this.mKeepSilence = keepSilence;
	}

	public boolean isKeepSilence() {
		return mKeepSilence;
	}

	/**
	 * Uses the 44100 Hz, stereo, 16-bit defaults declared below; field initializers run before
	 * this body wherever they appear.
	 */
	public MP3Player(DataInputStream din, IAudioPlayCallback audioPlayCallback) {
		this.din = din;
		this.audioPlayCallback = audioPlayCallback;
		this.resourceReleased = false;
		this.decodeFinished = false;
		init();
	}

	private int sampleRate = 44100;
	private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
	private int bitRate = AudioFormat.ENCODING_PCM_16BIT;

	public MP3Player(int sampleRate, int channel, int bitRate,
			DataInputStream din, IAudioPlayCallback audioPlayCallback) {
		this.din = din;
		this.audioPlayCallback = audioPlayCallback;
		this.sampleRate = sampleRate;
		Log.d(TAG, "Sample Rate is " + sampleRate);
		// MONO gives mono; DUE and STERO fall through to the default, so every other value gives
		// stereo.
		switch (channel) {
		case WelveliaConstants.AUDIO_CHANNEL_CONFIG_MONO:
			this.channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			Log.d(TAG, "Channel is mono.");
			break;
		case WelveliaConstants.AUDIO_CHANNEL_CONFIG_DUE:
		case WelveliaConstants.AUDIO_CHANNEL_CONFIG_STERO:
			Log.d(TAG, "Channel is stero");
		default:
			this.channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			break;
		}

		// Only AUDIO_PCM_8BIT selects 8-bit encoding; any other value gives 16-bit.
		switch (bitRate) {
		case WelveliaConstants.AUDIO_PCM_8BIT:
			this.bitRate = AudioFormat.ENCODING_PCM_8BIT;
			Log.d(TAG, "bitRate is PCM_8BIT");
			break;
		default:
			this.bitRate = AudioFormat.ENCODING_PCM_16BIT;
			Log.d(TAG, "bitRate is PCM_16BIT");
			break;
		}
		init();
	}

	/**
	 * Builds the input chain and AudioTrack and creates both worker threads without starting them;
	 * if a step throws, it is logged and the later fields stay unset.
	 */
	private void init() {
		try {
			Log.i(TAG, "Init audiotrack");
			// The 1 MB buffer may grow to the 5 MB mark limit, so a backward seek can reset to the
			// stream start until more than 5 MB have been read.
			bis = new BufferedInputStream(din, 1024 * 1024);
			bis.mark(5 * 1024 * 1024);
			bs = new Bitstream(bis);
			decoder = new Decoder();
			mKeepRunning = true;
			mPaused = false;
			mSeeking = false;
			mSeekToMs = 0;
			mCurrentPosition = 0;
			mMsPerFrame = 0;
			mOutBufferSize = AudioTrack.getMinBufferSize(sampleRate,
					channelConfig, bitRate);
			Log.d(TAG, "Buffer size calculated, size is " + mOutBufferSize);
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
					channelConfig, bitRate, mOutBufferSize,
					AudioTrack.MODE_STREAM);
			audioDecoder = new AudioDecoder();
			audioDecoderThread = new Thread(audioDecoder);
			audioPlayer = new AudioPlayer();
			audioPlayerThread = new Thread(audioPlayer);
		} catch (Exception e) {
			Log.e(TAG, e.getStackTrace().toString());
			return;
		}
	}

	// Converts decoded 16-bit samples to little-endian bytes.
	private byte[] convertShortArrToByteArr(short[] shortArr) {
		if (shortArr == null || shortArr.length == 0)
			return null;

		ByteArrayOutputStream byteStream = new ByteArrayOutputStream(shortArr.length * 3);

		// Two bytes per sample, low byte first: samples {0x1234, -2} give 34 12 FE FF.
		for (short item : shortArr) {
			byteStream.write(item & 0xFF);
			byteStream.write((item >> 8) & 0xFF);
		}
		return byteStream.toByteArray();
	}

	class AudioDecoder implements Runnable {

		@Override
		public void run() {
			decode();

		}

		private void decode() {
			boolean done = false;
			// Ends at end of stream (done set), on a stop request, or at the first exception,
			// which breaks out with done still false.
			while ((!done) && mKeepRunning) {
				try {
					Header frameHeader = bs.readFrame();
					if (frameHeader != null) {
						if (mMsPerFrame < 0.01F) {
							mMsPerFrame = frameHeader.ms_per_frame();
							Log.d(TAG, "每帧的长度为:" + mMsPerFrame);
						}
						// The += below stores back into a long and truncates: with 26.12 ms frames
						// the position reads 26, 52, 78 after successive frames, adding 26 each
						// time.
						synchronized (this) {
							// Position advances for every frame read, including frames skipped while
							// seeking, under the monitor SeekHandler holds to zero it.
							mCurrentPosition += mMsPerFrame;
							// Waits on this AudioDecoder's monitor, which resumePlay() and stopPlay()
							// notify; mPaused is checked under that monitor, so no notify falls
							// between the check and the wait, and the loop rechecks it after each
							// wakeup.
							while (mPaused && mKeepRunning) {
								try {
									Log.d(TAG, "解码器已暂停");
									this.wait();
									Log.d(TAG, "解码器暂停结束");
								} catch (InterruptedException e) {
									Log.e(TAG, e.getStackTrace().toString());
								}
							}
						}
						// Frames are decoded and queued only when not seeking; put blocks while
						// five frames wait, which paces decoding to playback.
						if (!mSeeking) {
							SampleBuffer output = (SampleBuffer) decoder
									.decodeFrame(frameHeader, bs);
							// Only the frame's samples are taken, not the rest of the buffer.
							short[] decodedData = Arrays.copyOf(output.getBuffer(),
									output.getBufferLength());
							byte[] decodedByteArray = convertShortArrToByteArr(decodedData);
							if (decodedByteArray != null) {
								try {
									audioDataQueue.put(decodedByteArray);
								} catch (InterruptedException e) {
									Log.e(TAG, e.getStackTrace().toString());
								}
							} else {
								// A frame that yields no samples (its bit reservoir is missing after
								// a seek) is still released before the next one is read.
								bs.closeFrame();
								continue;
							}
						} else {
							// Seeking from 0 to 1000 ms with 26 ms steps: the count passes 1000 at
							// 1014, on the 39th frame, so decoding resumes with the 40th.
							if (mCurrentPosition > mSeekToMs) {
								mSeeking = false;
								Log.d(TAG, "Seek已结束");
							}
						}
					} else {
						Log.d(TAG, "Audio decode done");
						done = true;
					}
				} catch (BitstreamException ex) {
					Log.e(TAG, "BitstreamException " + ex.getMessage());
					Log.e(TAG, Log.getStackTraceString(ex));
					break;
				} catch (DecoderException ex) {
					Log.e(TAG, "DecoderException " + ex.getMessage());
					Log.e(TAG, Log.getStackTraceString(ex));
					break;
				} catch (Exception e) {
					Log.e(TAG, "Unkwon Exception " + e.getMessage());
					Log.e(TAG, Log.getStackTraceString(e));
					break;
				}
				bs.closeFrame();
			}
			// done is false after a stop or an exception, so finished() is then skipped.
			synchronized (MP3Player.this) {
				decodeFinished = done;
			}
			// Give the player a short time to drain the queue before stopping.
			int counter = 0;
			while (!audioDataQueue.isEmpty()) {
				try {
					Thread.sleep(100);
					counter++;
					if (counter > 5)
						break;
					Log.d(TAG, "audioDataQueue.size=" + audioDataQueue.size());
				} catch (InterruptedException e) {
					Log.e(TAG, e.getMessage());
					Log.e(TAG, e.getStackTrace().toString());
				}

			}
			// offer never blocks; if the queue is still full, it fails, and the player drops its
			// next taken frame and exits.
			synchronized (MP3Player.this) {
				mKeepRunning = false;
				// Wakes a player blocked in take on the drained queue; it discards this frame and
				// sees the flag.
				audioDataQueue.offer(new byte[0]);
			}
			if (decodeFinished) {
				if (audioPlayCallback != null) {
					Log.d(TAG, "Audio play finish callback.");
					audioPlayCallback.finished();
				} else {
					Log.d(TAG,
							"Audio play finish callback not launched, audioPlayCallback == null");
				}
			} else {
				Log.d(TAG,
						"Audio play finish callback not launched, decodeFinished == false ");
			}
			try {
				releaseResource();
			} catch (BitstreamException e) {
				Log.e(TAG, e.getMessage());
				Log.e(TAG, e.getStackTrace().toString());

			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				Log.e(TAG, e.getStackTrace().toString());
			}

		}
	}

	class AudioPlayer implements Runnable {
		@Override
		public void run() {
			while (mKeepRunning) {
				try {
					byte[] data = audioDataQueue.take();
					if (mKeepRunning) {
						// Waits on this AudioPlayer's monitor, which resumePlay() and stopPlay()
						// notify; mPaused is checked under that monitor.
						synchronized (this) {
							while (mPaused && mKeepRunning) {
								Log.d(TAG, "AudioPlayer播放暂停，waiting。");
								this.wait();
								Log.d(TAG, "AudioPlayer暂停结束，继续播放");
							}
						}
						// Silent mode sleeps one frame's length instead of writing, keeping
						// real-time pace; 26.12 ms is cast to a 26 ms sleep.
						if (mKeepSilence) {
							Thread.sleep((int) mMsPerFrame);
						} else {
							// In MODE_STREAM this write blocks until the track takes all the data,
							// which paces the player.
							mAudioTrack.write(data, 0, data.length);
						}
					} else {
						break;
					}
				} catch (InterruptedException e) {
					Log.e(TAG, e.getMessage());
					e.printStackTrace();
				} catch (Exception e) {
					Log.e(TAG, "Unkwon Exception " + e.getMessage());
					e.printStackTrace();
				}
			}
			Log.d(TAG, "AUDIO TRACK FINISHED.");
		}
	}

	/**
	 * Waits through up to three 500 ms retries for the track to initialize; if it never does,
	 * nothing starts and started() is not sent. A second call makes Thread.start throw, which is
	 * caught and logged.
	 */
	@Override
	public void play() {
		int retry = 0;
		while (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
			if (retry++ < 3) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				break;
			}
		}
		if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			try {
				mAudioTrack.play();
				audioPlayerThread.start();
				audioDecoderThread.start();
				if (audioPlayCallback != null)
					audioPlayCallback.started();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
		}

		return;
	}

	@Override
	public void seekTo(long accruteMs) {
		new Thread(new SeekHandler(accruteMs)).start();
	}

	class SeekHandler implements Runnable {
		long position;

		public SeekHandler(long position) {
			this.position = position;
		}

		@Override
		public void run() {
			// Backward seek rewinds to the mark at stream start and counts forward from zero; past
			// the mark (5 MB) the position is kept and the seek ends at the next frame.
			if (position < mCurrentPosition) {
				try {
					// Zeroing cannot interleave with the decoder's synchronized position update,
					// and a paused decoder has released this monitor in wait, so rewinding works
					// while paused.
					synchronized (audioDecoder) {
						bis.reset();
						mCurrentPosition = 0;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.d(TAG, "往回seek。");
			} else {
				Log.d(TAG, "往前seek。");
			}
			// The target is written before the volatile mSeeking, so a decoder that reads mSeeking
			// as true also sees the new target.
			mSeekToMs = position;
			mSeeking = true;
		}

	}

	/**
	 * Only sets the flag; each worker blocks at its next check, and audio already written to
	 * mAudioTrack still sounds.
	 */
	@Override
	public void pausePlay() {
		mPaused = true;
		if (audioPlayCallback != null)
			audioPlayCallback.paused();
	}

	@Override
	public long getPlayingPosition() {
		return mCurrentPosition;
	}

	@Override
	public void stopPlay() {
		try {
			// Stopping is cooperative: both loops end at their next flag check, and the decoder
			// thread then releases resources without calling finished(). Queued frames are dropped,
			// so a decoder blocked on the full queue gets past put, and paused workers are woken to
			// see the flag.
			mKeepRunning = false;
			audioDataQueue.clear();
			synchronized (audioDecoder) {
				audioDecoder.notify();
			}
			synchronized (audioPlayer) {
				audioPlayer.notify();
			}
			Thread.sleep(100);
		} catch (Exception e) {
			Log.e(TAG, "sleep exceptions…\n");
		}

	}

	@Override
	public void resumePlay() {
		// The flag is cleared before notifying so each woken thread's recheck lets it proceed;
		// each monitor has only one possible waiter, so notify suffices.
		mPaused = false;
		synchronized (audioDecoder) {
			Log.d(TAG, "Resumed, Notify audioDecoder");
			audioDecoder.notify();
		}
		synchronized (audioPlayer) {
			Log.d(TAG, "Resumed, Notify audioPlayer");
			audioPlayer.notify();
		}
		if (audioPlayCallback != null)
			audioPlayCallback.resumed();
	}

	@Override
	public boolean getSilenceState() {
		return mKeepSilence;
	}

	/**
	 * Stops, flushes and releases the track, then closes the streams outermost first and nulls
	 * them; later calls do nothing.
	 */
	private void releaseResource() throws IOException, BitstreamException {
		if (!resourceReleased) {
			mAudioTrack.stop();
			mAudioTrack.flush();
			mAudioTrack.release();
			mAudioTrack = null;
			bs.close();
			bis.close();
			din.close();
			bis = null;
			bs = null;
			din = null;
			resourceReleased = true;
		}
	}

	@Override
	public int getDuration() {
		return audioPlayCallback.getDuration();
	}

}
