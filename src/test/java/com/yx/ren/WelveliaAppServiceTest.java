/*
 * Tests WelveliaAppService as MainTabActivityNew starts it, and how it handles a location request
 * from another user sent through CloudRelay. start() logs out of the IM and starts CloudStandIn
 * with ME's account. It then sets up the activity, takes the service intent the activity recorded,
 * creates the service and starts it with start id 1, and waits until RongIMClient is connected.
 * stop() logs out, destroys the service and then the activity, clears the callbacks left on
 * WelveliaLink, and stops the cloud. The wait helpers are the ones in MainTabSocialTest.
 */
package com.yx.ren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welvelia.mobile.WelveliaLink;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;

import io.rong.imlib.RongIMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import standin.CloudAccount;
import standin.CloudRelay;
import standin.CloudStandIn;

/** The background service as the main screen starts it; the requesting user is played through the cloud's relay. */
@RunWith(RobolectricTestRunner.class)
public class WelveliaAppServiceTest {

    private static final String ME = "13900000001", FRIEND = "13900000002";

    private CloudStandIn cloud;
    private ActivityController<MainTabActivityNew> controller;
    private ServiceController<WelveliaAppService> service;

    @Before
    public void start() throws Exception {
        RongIMClient.getInstance().logout(); // an earlier test's IM session must not count as this one's
        cloud = CloudStandIn.start();
        cloud.area(CloudAccount.class).addUser("alice", "secret", ME);
        Application app = RuntimeEnvironment.getApplication();
        SharedPreUnit.getInstance(app).saveUserInfo(new UserInfo("", "alice", "secret", ME));
        controller = Robolectric.buildActivity(MainTabActivityNew.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // The first service start recorded on the application must be WelveliaAppService's;
        // Robolectric records the start but does not run the service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WelveliaAppService.class.getName(), started.getComponent().getClassName());
        // Start id 1 is the first start's id.
        service = Robolectric.buildService(WelveliaAppService.class, started).create().startCommand(0, 1);
        // Up to about 15 seconds for the IM connection, so the relay message below can arrive.
        MainTabSocialTest.waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatus.CONNECTED);
    }

    @After
    public void stop() {
        RongIMClient.getInstance().logout();
        // The service is destroyed before the activity that started it.
        service.destroy();
        controller.pause().stop().destroy();
        // The service keeps its callbacks on the link after it stops; later tests must not get them.
        WelveliaLink.getInstance(RuntimeEnvironment.getApplication()).setSocialCallback(null).setPhoneCallback(null);
        cloud.stop();
    }

    @Test
    public void aLocationRequestIsAnnouncedAndReopensTheMainScreenWithTheRequester() throws Exception {
        // Only ME's account is on the cloud, yet the relay still carries a message from FRIEND's
        // number.
        cloud.area(CloudRelay.class).send(FRIEND, ME, "{\"command\":13001,\"phoneNumber\":\"" + FRIEND + "\",\"username\":\"bob\"}");

        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is awaited without idling, so no main-looper work runs before it is
        // checked.
        MainTabSocialTest.waitWithoutIdling(() -> shadowOf(nm).getNotification(1) != null);
        // From the service the title is built from the username, bob, while the running screen in
        // MainTabSocialTest uses the phone number.
        assertEquals("bob正在请求您的位置", shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // peek leaves the intent in the queue, so the next line can take it.
        MainTabSocialTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivityNew.class.getName(), opened.getComponent().getClassName());
        // The default of 0 differs from the expected 1, so a missing extra fails the test.
        assertEquals(1, opened.getIntExtra("BACKGROUND_SERVICE_LOCATIONFRAGMENT", 0));
        // The requester's phone number is passed on as the request id.
        assertEquals(FRIEND, opened.getStringExtra("BACKGROUND_SERVICE_LOCATIONFRAGMENT_REQUESTID"));
    }
}
