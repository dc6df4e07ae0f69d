/*
 * Sends a heartbeat command to the terminal through the manager once a minute. It runs while
 * manager.running is true and this task is still the manager's heartBeat, so replacing heartBeat
 * retires the old task after its current sleep. An interrupt during the sleep ends it at once.
 */
package com.welvelia.mobile.message;

import android.util.Log;

import com.welvelia.libraries.message.commands.MessageCommands;

final class HeartBeatTask implements Runnable {
    private MobileMessageMgr manager;

    HeartBeatTask(MobileMessageMgr owner) {
        manager = owner;
    }

    @Override
    public final void run() {
        while (manager.running && manager.heartBeat == this) {
            // Send a heartbeat message every minute.
            manager.sendAsyncCommandMessage(0, MessageCommands.M2T_HEART_BEAT, "Heart Beat");
            try {
                Thread.sleep(60 * 1000);
            } catch (InterruptedException e) {
                Log.e("TAG.welvelia.MobileMessageMgr", e.getMessage());
                Log.e("TAG.welvelia.MobileMessageMgr", e.getStackTrace().toString());
                break;
            }
        }
    }
}
