/*
 * Forwards music operations to the shared MobileClientService. The public constructor fetches and
 * initialises the service, then registers the music callback. Every method passes straight through
 * to the matching service call, so list contents, playing state and position come from the
 * service, not from this object.
 */
package com.welvelia.mobile;

import android.content.Context;

import com.welvelia.mobile.callback.IMusicCallback;
import com.welvelia.mobile.service.MobileClientService;

import java.util.List;

public class WelveliaMusic {

    private final static String TAG = "TAG.welvelia.YxMusic";
    private IMusicCallback mCallback;
    private MobileClientService mService;

    /**
     * Leaves mService unset, so objects built this way cannot forward calls.
     */
    private WelveliaMusic() {
        mCallback = null;
    }

    public WelveliaMusic(Context context, IMusicCallback commonCallback) {
        mCallback = commonCallback;
        mService = MobileClientService.getInstance();
        mService.init(context);
        // The callback is registered only after init has been given the context.
        mService.registerMusicCallback(commonCallback);
    }

    public List getLocalMusicList() {
        return mService.getLocalMusicList();
    }

    public List getTerminalMusicList() {
        return mService.getTerminalMusicList();
    }

    public void requestTerminalMusicList() {
        mService.requestTerminalMusicList();
    }

    //play a new music
    public void playNewMusic(int source, String url, int type) {
        mService.playNewMusic(source, url, type);
    }

    public void setSpeakerType(int type) {
        mService.setSpeakerType(type);
    }

    public void resumeMusic() {
        mService.resumeMusic();
    }

    public void pauseMusic() {
        mService.pauseMusic();
    }

    public boolean isPlaying() {
        return mService.isPlaying();
    }

    public int getCurrentPosition() {
        return mService.getPlayingPosition();
    }

    /**
     * Starts a new thread for each call so the caller does not wait for the seek. Several quick
     * calls start several threads, and nothing orders them.
     */
    public void seekTo(int position) {
        new Thread(new Runnable() {
            public void run() {
                mService.seekPlayingTo(position);
            }
        }).start();
    }

    public void refreshSdFiles() {
        mService.refreshSdFiles();
    }

    /**
     * Does nothing when no callback was given. Only the callback is removed; the service itself is
     * left running.
     */
    public void release() {
        if (mCallback != null) {
            mService.unregisterMusicCallback(mCallback);
        }
    }

    public void uploadMusic(String filePath) {
    }

    public int getDuration() {
        return mService.getDuration();
    }

}
