/*
 * Runs the main tab screen end to end. Songs put into the media store through MediaStoreSongs
 * appear in the song list, tapping one opens the player pane and starts local playback, and the
 * song then shows in the history pane. It finally checks that a ringing call after the screen is
 * destroyed leaves the player's play key as it was. MobileMusicMgr and MobileClientService are
 * singletons, so the finally block stops playback and the terminal connection for later tests.
 */
package com.yx.ren.fragment.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvelia.common.music.MediaStoreSongs;
import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.music.MobileMusicMgr;
import com.welvelia.mobile.service.MobileClientService;
import com.yx.ren.MainTabActivityNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ListFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Stops polling as soon as the condition holds. It waits about 400 × 25 ms, some 10 seconds,
     * then asserts rather than throwing with a message.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void tappingASongPlaysItOnThePhoneAndTheHistoryShowsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreUnit.getInstance(app).saveUserInfo(new UserInfo("", "driver", "secret", "13800000001"));
        MediaStoreSongs.install()
                .add("Yesterday", folder.newFile("yesterday.mp3").getCanonicalPath(), 125000, "The Beatles")
                .add("晴天", folder.newFile("qingtian.mp3").getCanonicalPath(), 269000, "周杰伦");
        ActivityController<MainTabActivityNew> controller = Robolectric.buildActivity(MainTabActivityNew.class).setup();
        try {
            MainTabActivityNew main = controller.get();
            MediaStoreSongs.listChanged();
            ((RadioButton) main.findViewById(R.id.tab_rb_b)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = (ListView) main.findViewById(R.id.country_lvcountry);
            // The pull-to-refresh header, then 晴天 (Q) and Yesterday (Y).
            assertEquals(3, list.getCount());

            // Position 2 counts the header row, so the tap reaches Yesterday.
            list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
            shadowOf(Looper.getMainLooper()).idle();
            // Index 6 of mFragments is the player pane and index 5 the history pane, as the cast
            // and the views read here require.
            PlayFragment player = (PlayFragment) main.mFragments.get(6);
            assertTrue(player.isVisible());
            // A local player is made for the song (its position is -1 without one).
            waitFor(() -> MobileMusicMgr.getInstance().getPlayingPosition() >= 0);
            assertEquals("Yesterday", ((TextView) player.getView().findViewById(R.id.play_title)).getText().toString());
            // 125000 ms is 2 minutes 5 seconds, shown as 02:05.
            assertEquals("02:05", ((TextView) player.getView().findViewById(R.id.tv_max_duration)).getText().toString());
            // Kept so its image can still be checked after the screen is destroyed.
            ImageView playKey = (ImageView) player.getView().findViewById(R.id.ib_play);

            main.findViewById(R.id.tab_title_b).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ListView history = (ListView) main.mFragments.get(5).getView().findViewById(R.id.last_lv);
            assertEquals(1, history.getAdapter().getCount());
            assertEquals("Yesterday", ((TextView) history.getAdapter().getView(0, null, history)
                    .findViewById(R.id.music_name)).getText().toString());

            // Once the screen is gone, a ringing call no longer reaches the player pane's views.
            controller.pause().stop().destroy();
            // Robolectric's shadow TelephonyManager notifies registered listeners when the call
            // state is set, so a listener still tied to the destroyed pane would run now.
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
            // The key must still show ic_play_pause, meaning the ringing call changed nothing in
            // the destroyed pane.
            assertEquals(R.drawable.ic_play_pause, shadowOf(playKey.getDrawable()).getCreatedFromResId());
        } finally {
            // A failure before the destroy above leaves the screen alive. It is torn down here,
            // but never destroyed twice.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
            MobileMusicMgr.getInstance().stopCurrentPlayer();
            MobileClientService.getInstance().disConnTerminal();
        }
    }
}
