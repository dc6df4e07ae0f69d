/*
 * Drives the scan-to-bind screen under Robolectric: each test saves a user, opens
 * ActivityBindDeviceByScan with scanned text, types a plate on its popup keyboard, presses bind
 * and reads the toast that answers. A CloudStandIn with one account is started before every test
 * and stopped after it, and the success test reads back the device record that the cloud then
 * holds.
 */
package com.yx.ren.tdc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.widget.PopupWindow;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.CloudAccount;
import standin.CloudDevice;
import standin.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BindDeviceByScanTest {
    /**
     * On success its mac and iccid, joined by commas with the typed text, form the record that the
     * first test reads back.
     */
    private static final String SCANNED = "{\"mac\":\"00:11:22:33:44:55\",\"iccid\":\"8986001\"}";
    private CloudStandIn cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = CloudStandIn.start();
        cloud.area(CloudAccount.class).addUser("13800000001", "secret1", "13800000001");
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /**
     * Gives the latest toast after the bind press, or null if none came within five seconds; each
     * call builds a new activity, so one test may call it twice.
     */
    private String bind(String scanned, String password) throws Exception {
        SharedPreUnit.getInstance(RuntimeEnvironment.getApplication())
                .saveUserInfo(new UserInfo("", "me", password, "13800000001"));
        ActivityBindDeviceByScan screen = Robolectric.buildActivity(ActivityBindDeviceByScan.class,
                new Intent().putExtra("result", scanned)).setup().get();
        screen.findViewById(R.id.layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        KeyboardView keys = (KeyboardView) popup.getContentView().findViewById(R.id.keyboard_view);
        // The keyboard's listener is fetched by reflection and fed each character's own code, 京
        // included.
        KeyboardView.OnKeyboardActionListener typing =
                ReflectionHelpers.callInstanceMethod(keys, "getOnKeyboardActionListener");
        for (char c : "京A12345".toCharArray()) {
            typing.onKey(c, null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Seven characters are typed (京, A, 1, 2, 3, 4, 5), so the seventh text view shows the
        // last one, 5.
        assertEquals("5", ((android.widget.TextView) screen.findViewById(R.id.tv7)).getText().toString());
        ShadowToast.reset();
        screen.findViewById(R.id.btn_bindDevice).performClick();
        // The answer may take a while, so up to 100 rounds of a 50 ms sleep and looper idling wait
        // for it.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void scannedTerminalIsBoundWithTheTypedPlate() throws Exception {
        assertEquals("绑定成功", bind(SCANNED, "secret1"));
        assertEquals("00:11:22:33:44:55,8986001,京A12345",
                cloud.area(CloudDevice.class).devicesOf("13800000001").get(0));
    }

    @Test
    public void wrongCredentialsAndNonJsonScansAreRefused() throws Exception {
        assertTrue(bind(SCANNED, "wrong").startsWith("绑定失败") );
        // Scanned text that is not JSON is echoed after the failure prefix.
        assertEquals("绑定失败http://example.org/x", bind("http://example.org/x", "secret1"));
    }
}
