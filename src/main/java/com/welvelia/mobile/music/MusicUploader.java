/*
 * Runnable that sends one file to the terminal through the inherited upload-and-play handling,
 * with a fixed start point and command, so the upload can run on its own thread.
 */
package com.welvelia.mobile.music;

import com.welvelia.mobile.music.messagehandlers.UploadPlayMusicHandler;

import net.sf.json.JSONObject;

public class MusicUploader extends UploadPlayMusicHandler implements Runnable {

	private String filePath;

	public MusicUploader(int startPoint, int commandToTerminal, String aFilePath) {
		super(startPoint, commandToTerminal);
		filePath = aFilePath;
	}

	public void run() {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("AbsolutePath", filePath);
		super.handleMessage(0L, jsonObj.toString(), null, null);
	}
}
