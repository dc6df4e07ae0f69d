/*
 * Checks that LastMusicPlayingActivity lists the recently played songs and returns the tapped
 * one's name. The history is a MusicLastBean serialized with Gson and stored under json in the
 * save preferences before the activity starts, which is where the test expects the activity to
 * read it. Tapping a row must finish the page with RESULT_OK and the song's name in the name
 * extra.
 */
package com.yx.ren.fragment.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import com.google.gson.Gson;
import com.welvelia.common.bean.MusicInfo;
import com.welvelia.eaxinmobile.R;
import com.yx.ren.bean.MusicLastBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LastMusicPlayingActivityTest {

    @Test
    public void pickingARecentlyPlayedSongReturnsItsName() {
        MusicLastBean history = new MusicLastBean();
        history.datas = new ArrayList<MusicInfo>();
        for (String name : new String[] {"晴天", "Yesterday"}) {
            MusicInfo song = new MusicInfo();
            song.mFileName = name;
            song.mDuration = 125000;
            history.datas.add(song);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("save", Context.MODE_PRIVATE).edit()
                .putString("json", new Gson().toJson(history)).commit();

        LastMusicPlayingActivity activity = Robolectric.buildActivity(LastMusicPlayingActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.last_lv);
        assertEquals(2, list.getAdapter().getCount());
        // The row view is built from the adapter and passed in, so the click handler gets a real
        // row for position 1, Yesterday.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Yesterday", shadowOf(activity).getResultIntent().getStringExtra("name"));
    }
}
