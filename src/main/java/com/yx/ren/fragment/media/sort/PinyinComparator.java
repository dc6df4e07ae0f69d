/*
 * Sorts music entries by the first letter of the spelling that CharacterParser gives for their
 * file name. A name whose first character is not A–Z gets the key "#", which sorts after every
 * letter. Entries sharing a letter compare equal.
 */
package com.yx.ren.fragment.media.sort;

import com.welvelia.common.bean.MusicInfo;

import java.util.Comparator;

public class PinyinComparator implements Comparator<MusicInfo> {

    private CharacterParser characterParser;

    public int compare(MusicInfo o1, MusicInfo o2) {
        characterParser = CharacterParser.getInstance();
        String str1 = filledData(o1.mFileName);
        String str2 = filledData(o2.mFileName);
        // && binds tighter than ||. For example, "B" against "#" returns -1, so letters come
        // before "#", while "#" against "#" falls through to compareTo and gives 0.
        if (str1.equals("@") || str2.equals("#") && !str1.equals("#")) {
            return -1;
        } else if (str1.equals("#") && !str2.equals("#") || str2.equals("@")) {
            return 1;
        } else {
            return str1.compareTo(str2);
        }
    }
    
    private String filledData(String str) {
        // Only the first character of the spelling counts, so "Apple" and "Avenue" both give "A"
        // and tie.
        String c = characterParser.getSelling(str).substring(0, 1).toUpperCase();
        if (c.matches("[A-Z]")) {
            return c.toUpperCase(); 
        } else {
            return "#";
        }
    }
    
}
