/*
 * Uploads a local music file exactly as UploadPlayMusicHandler does, but always with position 0
 * and the M2T_WAIT_FOR_PLAY_MUSIC_ON_TERMINAL command. handleMessage only delegates to the parent.
 */
package com.welvelia.mobile.music.messagehandlers;

import com.welvelia.common.music.commands.MusicCommands;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class UploadMusicWaitHandler extends UploadPlayMusicHandler {

	public UploadMusicWaitHandler() {
		super(0, MusicCommands.M2T_WAIT_FOR_PLAY_MUSIC_ON_TERMINAL);
	}

	@Override
	public void handleMessage(long msgID, String message,
			DataInputStream stream, DataOutputStream out) {
		super.handleMessage(msgID, message, stream, out);
	}

}
