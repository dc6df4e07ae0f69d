/*
 * Runs the terminal library's command channel for a fixed time and logs phones joining and
 * leaving. init opens the channel with a callback that is called for each lost phone number. The
 * handler for command 5000 performs the library's registration and then prints it, and
 * closeMessage ends the channel once the sleep is over.
 */
package com.welvelia.terminal;

import com.welvelia.terminal.message.CommunicationMessageMgr;
import com.welvelia.terminal.message.IDataChannelCallback;
import com.welvelia.terminal.message.IStreamSocketCallback;
import com.welvelia.terminal.message.TerminalMessageHandler;
import com.welvelia.terminal.message.handlers.MobileRegisterHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Example host of the terminal library (README, "Terminal library example"): a program on the car
 * starts the command channel on the phones' command port 40090 and prints each phone that
 * registers (5000) and each one that leaves. Runs for -Dterminal.example.seconds (default 300).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TerminalExample {

	@Test
	public void run() throws Exception {
		CommunicationMessageMgr mgr = CommunicationMessageMgr.getCommunicationMessageMgr();
		// channelBroken receives the phone number of a phone whose connection has ended.
		mgr.init(40090, new IDataChannelCallback() {
			@Override
			public void channelBroken(String phoneNumber) {
				System.out.println("terminal: phone " + phoneNumber + " left");
			}
		});
		final MobileRegisterHandler register = new MobileRegisterHandler();
		mgr.registerMessageHandler(5000, new TerminalMessageHandler() {
			@Override
			public void handleMessage(String ip, long id, String body, DataInputStream dis, DataOutputStream dos,
					IStreamSocketCallback cb) {
				// The library's registration runs first, so the printout follows its own handling
				// of the same body.
				register.handleMessage(ip, id, body, dis, dos, cb);
				System.out.println("terminal: phone registered from " + ip + ": " + body);
			}
		});
		// Seconds come from the system property, or 300 when it is unset; the sleep is that value
		// times 1000 ms, so by default the channel stays open for five minutes.
		long seconds = Long.getLong("terminal.example.seconds", 300);
		System.out.println("terminal: command channel on port 40090 for " + seconds + " s");
		Thread.sleep(seconds * 1000);
		mgr.closeMessage();
	}
}
