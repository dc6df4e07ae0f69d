/*
 * Checks the song list's order and letter headers. Songs put into the media store are read back
 * through MusicLoader, sorted by SortUnit and shown by SortAdapter. Titles are ordered by first
 * letter, with both Chinese titles placed under Q and the title starting with a digit placed last
 * under #. Only the first row of each letter shows its header, and the section lookups return that
 * first row.
 */
package com.yx.ren.fragment.media.sort;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvelia.common.bean.MusicInfo;
import com.welvelia.common.music.MediaStoreSongs;
import com.welvelia.common.music.MusicLoader;
import com.welvelia.eaxinmobile.R;
import com.yx.ren.utils.SortUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SortAdapterTest {

    @Test
    public void mediaStoreSongsShowSortedWithALetterHeaderAtTheFirstOfEachLetter() {
        MediaStoreSongs.install()
                .add("Yesterday", "/sdcard/Music/yesterday.mp3", 125000, "The Beatles")
                .add("晴天", "/sdcard/Music/qingtian.mp3", 269000, "周杰伦")
                .add("七里香", "/sdcard/Music/qilixiang.mp3", 45500, "周杰伦")
                .add("Bad", "/sdcard/Music/bad.mp3", 247000, "Michael Jackson")
                .add("1999", "/sdcard/Music/1999.mp3", 379000, "Prince");
        // Goes through the same loader and sorter the app uses, so the expected order checks
        // SortUnit, not the order of the add calls.
        List<MusicInfo> songs = SortUnit.getInstance().sortMusic(
                MusicLoader.instance(RuntimeEnvironment.getApplication().getContentResolver()).getMusicList());
        // Created empty, so every row comes from updateListView.
        SortAdapter adapter = new SortAdapter(RuntimeEnvironment.getApplication(), new ArrayList<MusicInfo>());
        adapter.updateListView(songs);

        String[][] rows = {
                {"B", "Bad", "Michael Jackson", "4分7秒"},
                {"Q", "七里香", "周杰伦", "45.5秒"},
                {null, "晴天", "周杰伦", "4分29秒"},
                {"Y", "Yesterday", "The Beatles", "2分5秒"},
                {"#", "1999", "Prince", "6分19秒"}};
        assertEquals(rows.length, adapter.getCount());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < rows.length; i++) {
            View row = adapter.getView(i, null, parent);
            TextView letter = (TextView) row.findViewById(R.id.catalog);
            // A row without a header hides the catalog view with GONE, so it takes no space.
            assertEquals(rows[i][0] == null ? View.GONE : View.VISIBLE, letter.getVisibility());
            if (rows[i][0] != null) {
                assertEquals(rows[i][0], letter.getText().toString());
            }
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.music_name)).getText().toString());
            assertEquals(rows[i][2], ((TextView) row.findViewById(R.id.music_author_time)).getText().toString());
            assertEquals(rows[i][3], ((TextView) row.findViewById(R.id.music_time)).getText().toString());
        }
        // Gives the first row of a letter. For 'C', which has no song, it gives -1.
        assertEquals(1, adapter.getPositionForSection('Q'));
        // '#' is checked through getPositionForSection2, and the digit title sits at row 4.
        assertEquals(4, adapter.getPositionForSection2('#'));
        assertEquals(-1, adapter.getPositionForSection('C'));
    }
}
