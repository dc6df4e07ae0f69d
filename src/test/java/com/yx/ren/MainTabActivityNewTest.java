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
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.yx.ren.fragment.car.CarNewFragment;
import com.yx.ren.fragment.media.ListFragment;
import com.yx.ren.fragment.ren.BoHaoFragment;
import com.yx.ren.fragment.ren.LocationFragment;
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
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.function.BooleanSupplier;

import standin.TerminalStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityNewTest {

    private TerminalStandIn terminal;
    private ActivityController<MainTabActivityNew> controller;
    private MainTabActivityNew main;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreUnit.getInstance(app).saveUserInfo(new UserInfo("", "driver", "secret", "13800000001"));
        terminal = TerminalStandIn.start(System.getProperty("welvelia.terminal.host"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainTabActivityNew.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainTabActivityNew.class, launch).setup();
        main = controller.get();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        terminal.stop();
    }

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
        assertTrue(main.mFragments.get(8) instanceof LocationFragment && main.mFragments.get(8).isVisible());
    }

    @Test
    public void carWifiShowsConnectedAndTheTerminalGetsTheRegistration() throws Exception {
        assertNotNull(terminal.await(5000, 20000));

        Context context = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("YingXin_0001");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> "已连接".equals(((TextView) main.findViewById(R.id.bar_layout_tv)).getText().toString()));
    }

    private Intent menu(int button) {
        main.findViewById(R.id.iv2).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void menuOpensItsScreens() {
        assertEquals(UpdateTabMainActivity.class.getName(), menu(R.id.pop_update).getComponent().getClassName());
        assertEquals(SetActivity.class.getName(), menu(R.id.pop_setting).getComponent().getClassName());
        assertEquals(MipcaActivityCapture.class.getName(), menu(R.id.pop_btn_scanTdc).getComponent().getClassName());
        assertEquals(CreateCodeActivity.class.getName(), menu(R.id.my_phone_cards).getComponent().getClassName());
    }

    @Test
    public void scannedNumberIsDialledAndAScannedTerminalIsBound() {
        shadowOf(main).receiveResult(menu(R.id.pop_btn_scanTdc), Activity.RESULT_OK,
                new Intent().putExtra("result", "13912345678"));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13912345678", dial.getDataString());

        String device = "{\"mac\":\"00:11:22:33:44:55\",\"iccid\":\"8986001\"}";
        shadowOf(main).receiveResult(menu(R.id.pop_btn_scanTdc), Activity.RESULT_OK,
                new Intent().putExtra("result", device));
        Intent bind = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityBindDeviceByScan.class.getName(), bind.getComponent().getClassName());
        assertEquals(device, bind.getStringExtra("result"));
    }
}
