/*
 * Tests MainTabActivityNew's jobs that involve a second user. Two accounts are created on
 * CloudStandIn; the app logs in as ME, and the friend is played by sending and reading messages
 * through the CloudRelay area. start() logs out of any earlier IM session and then waits until
 * RongIMClient reports CONNECTED, so that relay messages can arrive. stop() logs out before
 * destroying the activity and stopping the cloud. The two wait helpers differ only in whether they
 * idle the main looper, which lets a test see state set on another thread before main-looper work
 * changes it.
 */
package com.yx.ren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.google.resting.Resting;
import com.google.resting.component.impl.json.JSONRequestParams;

import io.rong.imlib.RongIMClient;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.CloudAccount;
import standin.CloudRelay;
import standin.CloudStandIn;

/** The main screen's jobs with another user, who is played through the cloud stand-in's relay. */
@RunWith(RobolectricTestRunner.class)
public class MainTabSocialTest {

    /**
     * ME is the stored account's phone and FRIEND the other user's; they serve as the relay
     * addresses.
     */
    private static final String ME = "13900000001", FRIEND = "13900000002";

    private CloudStandIn cloud;
    private CloudRelay relay;
    private ActivityController<MainTabActivityNew> controller;
    private MainTabActivityNew main;

    @Before
    public void start() throws Exception {
        RongIMClient.getInstance().logout(); // an earlier test's IM session must not count as this one's
        cloud = CloudStandIn.start();
        cloud.area(CloudAccount.class).addUser("alice", "secret", ME);
        cloud.area(CloudAccount.class).addUser("bob", "pw", FRIEND);
        // The relay is fetched once and kept, because both tests send or read messages through it.
        relay = cloud.area(CloudRelay.class);
        Application app = RuntimeEnvironment.getApplication();
        SharedPreUnit.getInstance(app).saveUserInfo(new UserInfo("", "alice", "secret", ME));
        controller = Robolectric.buildActivity(MainTabActivityNew.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        main = controller.get();
        // Up to 600 rounds, about 15 seconds, for the IM connection made during start-up.
        waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatus.CONNECTED);
    }

    @After
    public void stop() {
        RongIMClient.getInstance().logout();
        controller.pause().stop().destroy();
        cloud.stop();
    }

    /**
     * Package-visible so that WelveliaAppServiceTest can share it. It runs up to 600
     * idle-and-sleep rounds, about 15 seconds, then asserts once more.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits for what another thread does, with the main looper standing still. */
    static void waitWithoutIdling(BooleanSupplier condition) throws InterruptedException {
        // Same 15-second limit, but it only sleeps, so nothing queued on the main looper runs
        // while it waits.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aLocationRequestInTheBackgroundBeepsNotifiesAndOpensTheLocationPane() throws Exception {
        AtomicInteger beeps = new AtomicInteger();
        // Every media source the app loads goes through this provider, so beeps counts the sounds.
        // MediaInfo(200, 0) gives a 200 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            beeps.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        // Pausing puts the screen in the background, the case in which a request is announced with
        // a notification and a sound.
        controller.pause();
        // Command 13001 from FRIEND to ME is a location request that names the sender's number and
        // username.
        relay.send(FRIEND, ME, "{\"command\":13001,\"phoneNumber\":\"" + FRIEND + "\",\"username\":\"bob\"}");

        // The request comes on the IM's thread; the location pane, once the main looper turns, clears the notice.
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        waitWithoutIdling(() -> shadowOf(nm).getNotification(1) != null);
        Notification n = shadowOf(nm).getNotification(1);
        // While the screen is running, the title is built from the requester's phone number.
        assertEquals(FRIEND + "正在请求您的位置", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("手机发送", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Exactly one sound was loaded for the request.
        assertEquals(1, beeps.get());
        // Turning the looper now lets the screen switch to the fourth tab, the location pane.
        waitFor(() -> ((RadioButton) main.findViewById(R.id.tab_rb_d)).isChecked());
    }

    @Test
    public void afterACallWithAnOnlineUserThePopupOffersToAskForTheirPosition() throws Exception {
        // The friend's phone logs in, so the cloud reports the friend online.
        JSONRequestParams login = new JSONRequestParams();
        login.add("username", "bob");
        login.add("password", "pw");
        Resting.post("https://service.example/api/mblogin", 443, login);
        // The outgoing-call broadcast is what gives the app FRIEND's number, since the call-state
        // reports that follow carry none.
        main.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, FRIEND));
        shadowOf(Looper.getMainLooper()).idle();
        // The host reports the dialled call without its number, as Android does.
        PhoneStateListener calls = shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).getListener();
        // OFFHOOK followed by IDLE marks a finished call, after which the app asks whether the
        // number's user is online.
        calls.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "");
        calls.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");

        // The popup appears only after the online answer arrives, hence the wait.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(FRIEND + " 在线，是否请求对方的位置？",
                ((TextView) popup.getContentView().findViewById(R.id.content)).getText().toString());
        popup.getContentView().findViewById(R.id.positiveBtn).performClick();
        // Waits up to 10000 ms for a message addressed to FRIEND and gets null if none comes,
        // which the null check below turns into a failure.
        String request = relay.next(FRIEND, 10000);
        // The request must be a 13001 message that names ME; the request text is the message shown
        // if the assert fails.
        assertTrue(request, request != null && request.contains("\"command\":13001") && request.contains(ME));
    }
}
