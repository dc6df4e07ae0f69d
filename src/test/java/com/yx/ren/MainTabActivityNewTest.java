/*
 * Tests MainTabActivityNew as launched from the manifest, with a TerminalStandIn running and an
 * account stored for every test. start() first checks that the manifest's launch intent names
 * MainTabActivityNew and then sets it up from that intent; stop() destroys the activity before
 * stopping the terminal. Tests drive the screen through clicks, key and touch events, Wi-Fi
 * changes faked on the shadow system services and then broadcast, and activity results delivered
 * directly. They check the started intents, visible fragments, toasts, title text and the frames
 * the terminal received. waitFor turns the main looper between short sleeps until a condition
 * holds, for up to about 10 seconds.
 */
package com.yx.ren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.telephone.HostTelephony;
import com.yx.ren.fragment.car.CarNewFragment;
import com.yx.ren.fragment.media.ListFragment;
import com.yx.ren.fragment.ren.BoHaoFragment;
import com.yx.ren.fragment.ren.LocationFragment;
import com.yx.ren.fragment.set.LoginActivity;
import com.yx.ren.fragment.set.SetActivity;
import com.yx.ren.fragment.update.UpdateTabMainActivity;
import com.yx.ren.tdc.activity.ActivityBindDeviceByScan;
import com.yx.ren.tdc.activity.MipcaActivityCapture;
import com.yx.ren.utils.encode.CreateCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.function.BooleanSupplier;

import standin.TerminalStandIn;
import standin.TerminalStandIn.Frame;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityNewTest {

    private TerminalStandIn terminal;
    private ActivityController<MainTabActivityNew> controller;
    private MainTabActivityNew main;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreUnit.getInstance(app).saveUserInfo(new UserInfo("", "driver", "secret", "13800000001"));
        // Started before the activity, so the screen's connection attempt during setup finds the
        // terminal already listening.
        terminal = TerminalStandIn.start(System.getProperty("welvelia.terminal.host"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher entry ever points elsewhere, since every test
        // relies on this screen.
        assertEquals(MainTabActivityNew.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainTabActivityNew.class, launch).setup();
        main = controller.get();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        terminal.stop();
    }

    /**
     * Up to 400 rounds of idle and a 25 ms sleep, about 10 seconds, then asserts the condition
     * once more so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void eachBottomTabShowsItsPane() {
        ((RadioButton) main.findViewById(R.id.tab_rb_a)).performClick();
        // Idling runs the fragment transaction that the click posted; without it isVisible would
        // still report the old pane.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.mFragments.get(0) instanceof CarNewFragment && main.mFragments.get(0).isVisible());
        ((RadioButton) main.findViewById(R.id.tab_rb_b)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.mFragments.get(1) instanceof ListFragment && main.mFragments.get(1).isVisible());
        ((RadioButton) main.findViewById(R.id.tab_rb_c)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.mFragments.get(2) instanceof BoHaoFragment && main.mFragments.get(2).isVisible());
        ((RadioButton) main.findViewById(R.id.tab_rb_d)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fourth tab's pane is entry 8, not 3: mFragments holds more panes than there are
        // tabs, and their indices do not follow tab order.
        assertTrue(main.mFragments.get(8) instanceof LocationFragment && main.mFragments.get(8).isVisible());
    }

    @Test
    public void carWifiShowsConnectedAndTheTerminalGetsTheRegistration() throws Exception {
        // The phone's 5000 frame must arrive before Wi-Fi changes, so the change acts on a live
        // link.
        assertNotNull(terminal.await(5000, 20000));
        joinWifi("YingXin_0001");
        // The title text is updated asynchronously after the broadcast, hence the wait.
        waitFor(() -> "已连接".equals(((TextView) main.findViewById(R.id.bar_layout_tv)).getText().toString()));
    }

    /** The host joins a Wi-Fi network and says so. */
    private static void joinWifi(String ssid) {
        Context context = RuntimeEnvironment.getApplication();
        // ShadowWifiInfo builds a WifiInfo without needing its non-public constructor, and the
        // SSID is then set on its shadow.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(ssid);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The arguments are detailed state CONNECTED, type TYPE_WIFI, subtype 0, available true
        // and state CONNECTED.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        // Sent last, so that receivers of CONNECTIVITY_ACTION read the Wi-Fi and network info set
        // just above.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void anotherWifiDropsTheCarLinkAndTheCarsWifiBringsItBack() throws Exception {
        assertNotNull(terminal.await(5000, 20000));
        joinWifi("HomeNet");
        // A network with a different SSID makes the terminal's count of phones fall to 0.
        waitFor(() -> terminal.phoneCount() == 0);
        assertEquals("未连接", ((TextView) main.findViewById(R.id.bar_layout_tv)).getText().toString());
        joinWifi("YingXin_0001");
        // Exactly two 5000 frames: the one awaited at the start and one more sent after rejoining
        // the car's network.
        waitFor(() -> terminal.received().stream().filter(f -> f.command == 5000).count() == 2);
    }

    /**
     * Each call opens a fresh popup from iv2 and takes the latest one, clicks the given item, and
     * returns the next activity the screen started, or null if the item started none.
     */
    private Intent menu(int button) {
        main.findViewById(R.id.iv2).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void menuOpensItsScreens() {
        // Each menu() call consumes one started intent, so every assert checks only the item just
        // clicked.
        assertEquals(UpdateTabMainActivity.class.getName(), menu(R.id.pop_update).getComponent().getClassName());
        assertEquals(SetActivity.class.getName(), menu(R.id.pop_setting).getComponent().getClassName());
        assertEquals(MipcaActivityCapture.class.getName(), menu(R.id.pop_btn_scanTdc).getComponent().getClassName());
        assertEquals(CreateCodeActivity.class.getName(), menu(R.id.my_phone_cards).getComponent().getClassName());
    }

    @Test
    public void scannedNumberIsDialledAndAScannedTerminalIsBound() {
        // A scan result that is a plain number leads to a direct call rather than to binding a
        // device.
        shadowOf(main).receiveResult(menu(R.id.pop_btn_scanTdc), Activity.RESULT_OK,
                new Intent().putExtra("result", "13912345678"));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13912345678", dial.getDataString());

        // A JSON object with mac and iccid is taken to be a device, and the whole string is passed
        // on unchanged in the result extra.
        String device = "{\"mac\":\"00:11:22:33:44:55\",\"iccid\":\"8986001\"}";
        shadowOf(main).receiveResult(menu(R.id.pop_btn_scanTdc), Activity.RESULT_OK,
                new Intent().putExtra("result", device));
        Intent bind = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityBindDeviceByScan.class.getName(), bind.getComponent().getClassName());
        assertEquals(device, bind.getStringExtra("result"));
    }

    @Test
    public void anIncomingCallIsForwardedToTheCarWithTheContactsName() throws Exception {
        HostTelephony.install();
        // One contact has an 11-digit mobile number and the other a five-digit service number, so
        // both lookups are covered.
        HostTelephony.addContact("Bob", "13912345678", "bob");
        HostTelephony.addContact("Bank", "95555", "bank");
        assertNotNull(terminal.await(5000, 20000));
        TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow notifies the registered PhoneStateListener with the ringing state and the
        // number.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13912345678");
        // The forwarded call is a 5101 frame. Its body carries the number, the contact's name and,
        // as Source, the stored account's phone 13800000001.
        Frame call = terminal.await(5101, 10000);
        assertNotNull(call);
        // The body is the assertion message, so a failure shows what was actually sent.
        assertTrue(call.body, call.body.contains("\"phoneNumber\":\"13912345678\"") && call.body.contains("\"nickName\":\"Bob\"")
                && call.body.contains("\"Source\":\"13800000001\""));
        // A short number is looked up as it is.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "95555");
        call = terminal.await(5101, 10000);
        assertNotNull(call);
        assertTrue(call.body, call.body.contains("\"phoneNumber\":\"95555\"") && call.body.contains("\"nickName\":\"Bank\""));
    }

    @Test
    public void backTwiceMovesTheAppToTheBackground() {
        // The first press is a full down and up pair and only shows a toast; the second press is
        // sent as a down event alone, which is enough to move the task.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("→再次点击退出程序呦←", ShadowToast.getTextOfLatestToast());
        assertTrue(!shadowOf(main).isTaskMovedToBack());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void withoutAnAccountEveryStartOpensTheLogIn() {
        Application app = RuntimeEnvironment.getApplication();
        // The activity built in start() is torn down so that this test builds its own instances
        // without an account.
        controller.pause().stop().destroy();
        SharedPreUnit.getInstance(app).saveUserInfo(new UserInfo("", "", "", ""));
        // Intents from start() are cleared, so each getNextStartedActivity below returns what the
        // new start opened.
        shadowOf(app).clearNextStartedActivities();
        // The second round shows that the log-in screen opens again on a later start, not only on
        // the first.
        for (int start = 0; start < 2; start++) {
            if (start > 0) {
                controller.pause().stop().destroy();
            }
            controller = Robolectric.buildActivity(MainTabActivityNew.class).setup();
            Intent login = shadowOf(app).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            // The default of 0 differs from the expected 2, so a missing extra fails the test.
            assertEquals(2, login.getIntExtra("123", 0));
        }
        // Neither start stores a password while no account exists.
        assertEquals("", SharedPreUnit.getInstance(app).getUserInfo().getPwd());
    }

    /** A quick horizontal swipe across the title bar, where no view takes the touch. */
    private void fling(float from, float to) {
        View bar = main.findViewById(R.id.bar_layout);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // y is the bar's vertical middle in window coordinates. x comes from fractions of its
        // width: on a bar 720 px wide, 0.6 to 0.05 runs from 432 to 36, a swipe to the left.
        float y = at[1] + bar.getHeight() / 2f, x0 = bar.getWidth() * from, x1 = bar.getWidth() * to;
        long t = SystemClock.uptimeMillis();
        // Down, move and up 30 ms apart make a short, fast gesture over a view that does not take
        // touches, so the activity's own touch handling sees it.
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y, 0));
        // Runs the pane change that the gesture posted before the caller reads the index.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipesMoveThroughThePanesGroupByGroup() {
        // mTabAdapter is static, so it reflects the activity built in start().
        assertEquals(1, MainTabActivityNew.mTabAdapter.getCurrentFragmentIndex());
        // A leftward swipe from pane 1 goes to pane 5, not to 2: panes are grouped, and a swipe
        // moves within the current group.
        fling(0.6f, 0.05f);
        assertEquals(5, MainTabActivityNew.mTabAdapter.getCurrentFragmentIndex());
        fling(0.6f, 0.05f);
        fling(0.6f, 0.05f);
        // Two more leftward swipes end on pane 2, and tab c then shows as checked, so swiping past
        // a group's end moves to the next tab.
        assertEquals(2, MainTabActivityNew.mTabAdapter.getCurrentFragmentIndex());
        assertTrue(((RadioButton) main.findViewById(R.id.tab_rb_c)).isChecked());
        // A rightward swipe from pane 2 lands on pane 6, again showing that indices do not follow
        // swipe order.
        fling(0.05f, 0.6f);
        assertEquals(6, MainTabActivityNew.mTabAdapter.getCurrentFragmentIndex());
        // Swiping through the calls pane leaves the media tab on its last pane.
        ((RadioButton) main.findViewById(R.id.tab_rb_b)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tab b returns to pane 5, the last pane shown in its group, rather than to the group's
        // first pane.
        assertEquals(5, MainTabActivityNew.mTabAdapter.getCurrentFragmentIndex());
    }
}
