/*
 * Each test builds UpdateMainActivity from an ACTION_SEND intent carrying a file, a map link or
 * plain text. shareOnCarWifi starts TerminalStandIn at a host taken from a system property, makes
 * Wi-Fi look connected with the car's SSID, builds the screen, then sends a connectivity broadcast
 * so the screen links up; the terminal's frame 5000 carrying the saved phone number proves
 * registration. send taps the button, awaits frame 5402 and checks that the progress bar reaches
 * 100. setUp saves the user whose number is expected in frames and payloads, and resets the static
 * isTerminalConnected so no link state carries over between tests.
 */
package com.yx.ren.fragment.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.application.WelveliaMobileApplication;
import com.welvelia.mobile.service.MobileClientService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.TerminalStandIn;

/** The share target: a file shared to the app goes to the car terminal over its Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class UpdateMainActivityTest {
	private Application app;
	private TerminalStandIn terminal;
	private ActivityController<UpdateMainActivity> screen;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SharedPreUnit.getInstance(app).saveUserInfo(new UserInfo("", "driver", "secret", "13800000001"));
		// The flag is static, so without this reset a link from an earlier test would make the
		// screen think it is already connected.
		WelveliaMobileApplication.isTerminalConnected = false;
	}

	@After
	public void tearDown() {
		// Destroying the screen unregisters its Wi-Fi receiver, so later broadcasts cannot relink.
		screen.pause().stop().destroy();
		// terminal is only set by shareOnCarWifi, so tests that never join the Wi-Fi skip stopping
		// it and disconnecting.
		if (terminal != null) {
			terminal.stop();
			MobileClientService.getInstance().disConnTerminal();
		}
	}

	/**
	 * Asserts the 20 s deadline before each idle, so a timeout fails the test rather than hanging.
	 */
	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Opens the share screen with the share intent, joins the car's Wi-Fi and waits for the phone's registration. */
	private UpdateMainActivity shareOnCarWifi(Intent share) throws Exception {
		terminal = TerminalStandIn.start(System.getProperty("welvelia.terminal.host"));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network and the SSID are set before the screen is built and before the
		// broadcast, so the screen sees a connected car network when it handles it.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("YingXin_car");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		screen = Robolectric.buildActivity(UpdateMainActivity.class, share).setup();

		// The broadcast is what starts the link; idling delivers it to the screen's receiver on
		// the main looper.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// Frame 5000 is expected within 20 s, and its body must carry the number saved in setUp.
		TerminalStandIn.Frame registration = terminal.await(5000, 20000);
		assertNotNull(registration);
		assertTrue(registration.body, registration.body.contains("\"phoneNumber\":\"13800000001\""));
		return screen.get();
	}

	/** Taps send, checks that the terminal's 1402 shows 100% and returns the stream the terminal got under name. */
	private byte[] send(UpdateMainActivity activity, String name) throws Exception {
		Button send = (Button) activity.findViewById(R.id.btnAction);
		send.performClick();
		// The upload frame must name the file; its stream holds the bytes the terminal received.
		TerminalStandIn.Frame upload = terminal.await(5402, 20000);
		assertNotNull(upload);
		assertTrue(upload.body, upload.body.contains("\"fileName\":\"" + name + "\""));

		// The terminal's 1402 counts the bytes it received: the whole file, so 100%.
		ProgressBar bar = (ProgressBar) activity.findViewById(R.id.regularprogressbar);
		// Progress is set from posted updates, so the looper is pumped until it reaches 100.
		waitUntil(() -> bar.getProgress() == 100);
		assertEquals("100%", send.getText().toString());
		return upload.stream;
	}

	@Test
	public void joiningTheCarWifiRegistersThePhoneAndASharedFileReachesTheTerminal() throws Exception {
		// 3000 bytes of 'x' let the received stream be compared byte for byte with what was
		// written.
		byte[] content = new byte[3000];
		Arrays.fill(content, (byte) 'x');
		File file = new File(Environment.getExternalStorageDirectory(), "trip.txt");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content);
		}

		Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		UpdateMainActivity activity = shareOnCarWifi(share);
		String description = ((TextView) activity.findViewById(R.id.file_des_txt)).getText().toString();
		assertTrue(description, description.startsWith("文件名称：trip.txt"));
		assertArrayEquals(content, send(activity, "trip.txt"));
	}

	@Test
	public void aSharedMapLinkSendsItsPositionAsLocationYx() throws Exception {
		Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "我在这里 http://f.amap.com/4x2Kq");
		UpdateMainActivity activity = shareOnCarWifi(share);
		// The host's web view follows the short link's redirect to the map page with the position.
		WebView web = (WebView) activity.findViewById(R.id.webView);
		// Calling the client's shouldOverrideUrlLoading directly plays the redirected load, giving
		// the screen the lat and lon from the query string.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://m.amap.com/callAPP?src=share&lat=39.9087&lon=116.3975");

		// The position travels as a LocationYx.txt upload whose UTF-8 content is JSON: m1 holds
		// the latitude, m2 the longitude and mobileId the saved number.
		JSONObject position = new JSONObject(new String(send(activity, "LocationYx.txt"), StandardCharsets.UTF_8));
		assertEquals("39.9087", position.getString("m1"));
		assertEquals("116.3975", position.getString("m2"));
		assertEquals("13800000001", position.getString("mobileId"));
	}

	@Test
	public void aMapLinkWhoseLocationFileCannotBeWrittenIsNotSent() throws Exception {
		// A directory with the location file's name makes writing that file fail.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "LocationYx.txt").mkdirs());
		Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "我在这里 http://f.amap.com/4x2Kq");
		screen = Robolectric.buildActivity(UpdateMainActivity.class, share).setup();
		UpdateMainActivity activity = screen.get();
		// Marked connected with no terminal running, so the click gets past any connection check
		// and only the failed write can stop the send.
		WelveliaMobileApplication.isTerminalConnected = true;
		WebView web = (WebView) activity.findViewById(R.id.webView);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://m.amap.com/callAPP?src=share&lat=39.9087&lon=116.3975");

		Button send = (Button) activity.findViewById(R.id.btnAction);
		String label = send.getText().toString();
		send.performClick();
		// An unchanged label means no upload started, since a running send replaces the label with
		// its progress.
		assertEquals(label, send.getText().toString());
	}

	@Test
	public void aSharedTextWithoutAMapLinkIsShownAndNothingIsSent() throws Exception {
		Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "see you at eight");
		screen = Robolectric.buildActivity(UpdateMainActivity.class, share).setup();
		UpdateMainActivity activity = screen.get();

		assertFalse(activity.isFinishing());
		// Text with no map link is shown as it is in the description view.
		assertEquals("see you at eight", ((TextView) activity.findViewById(R.id.file_des_txt)).getText().toString());
		activity.findViewById(R.id.btnAction).performClick();
		// Clicking send starts no other activity for plain text.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
