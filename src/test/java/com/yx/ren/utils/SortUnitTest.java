/*
 * Feeds SortUnit.sortMusic songs named by mFileName and checks the order. Empty and null names
 * drop out, and names group by their first letter, which for Chinese is the pinyin letter (爱 a, 北
 * b, 周 z). Input order holds within a letter, and the digit name comes last.
 */
package com.yx.ren.utils;

import static org.junit.Assert.assertEquals;

import com.welvelia.common.bean.MusicInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SortUnitTest {

    @Test
    public void songsGoUnderTheFirstLetterOfTheirPinyinAndNamelessOnesAreLeftOut() {
        List<MusicInfo> songs = new ArrayList<MusicInfo>();
        for (String name : new String[] {"周杰伦 晴天", "abc", "", "北京", "1999", null, "Zoo", "爱情"}) {
            MusicInfo song = new MusicInfo();
            song.mFileName = name;
            songs.add(song);
        }

        List<String> sorted = new ArrayList<String>();
        for (MusicInfo song : SortUnit.getInstance().sortMusic(songs)) {
            sorted.add(song.mFileName);
        }

        assertEquals(Arrays.asList("abc", "爱情", "北京", "周杰伦 晴天", "Zoo", "1999"), sorted);
    }
}
