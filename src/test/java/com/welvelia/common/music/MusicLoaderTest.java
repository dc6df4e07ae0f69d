/*
 * Checks that the song list built from the media store keeps only music rows. MediaStoreSongs
 * supplies three rows, and MusicLoader reads them through the application's ContentResolver and
 * returns MusicInfo beans with name, path, duration and artist.
 */
package com.welvelia.common.music;

import static org.junit.Assert.assertEquals;

import com.welvelia.common.bean.MusicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MusicLoaderTest {

    @Test
    public void listsTheSongsOfTheMediaStoreButNotOtherSounds() {
        // Two music rows and one row whose trailing flag is false, a short ringtone; only that
        // flagged row must be left out of the list.
        MediaStoreSongs.install()
                .add("晴天", "/sdcard/Music/qingtian.mp3", 269000, "周杰伦")
                .add("Ring", "/sdcard/Ringtones/ring.ogg", 3000, "<unknown>", false)
                .add("Yesterday", "/sdcard/Music/yesterday.mp3", 125000, "The Beatles");

        List<MusicInfo> songs = MusicLoader.instance(RuntimeEnvironment.getApplication().getContentResolver())
                .getMusicList();

        // The three rows minus the flagged one leave 2.
        assertEquals(2, songs.size());
        // The test does not depend on the loader's order, so it picks the row by its file name.
        MusicInfo first = songs.get(0).mFileName.equals("晴天") ? songs.get(0) : songs.get(1);
        assertEquals("/sdcard/Music/qingtian.mp3", first.mAbsolutePath);
        // Duration is held as a float and must equal the row's 269000 exactly, with zero
        // tolerance.
        assertEquals(269000f, first.mDuration, 0f);
        assertEquals("周杰伦", first.mArtist);
    }
}
