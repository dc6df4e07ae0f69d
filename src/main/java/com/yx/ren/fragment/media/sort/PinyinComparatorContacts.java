/*
 * Orders contacts by the first letter of the CharacterParser spelling of their pinyin. The
 * comparison works the same way as for music entries: first characters outside A–Z become "#" and
 * sort after every letter, and contacts that share a letter compare as equal.
 */
package com.yx.ren.fragment.media.sort;

import com.welvelia.common.bean.T9ContactInfo;

import java.util.Comparator;

public class PinyinComparatorContacts implements Comparator<T9ContactInfo> {

    private CharacterParser characterParser;

    public int compare(T9ContactInfo o1, T9ContactInfo o2) {
        characterParser = CharacterParser.getInstance();
        String str1 = filledData(o1.getPinyin());
        String str2 = filledData(o2.getPinyin());
        // && binds tighter than ||. For example, "C" against "#" returns -1, so lettered contacts
        // come before "#".
        if (str1.equals("@") || str2.equals("#") && !str1.equals("#")) {
            return -1;
        } else if (str1.equals("#") && !str2.equals("#") || str2.equals("@")) {
            return 1;
        } else {
            return str1.compareTo(str2);
        }
    }
    
    private String filledData(String str) {
        // Only the first character is kept, so every contact starting with "Z" ties with the
        // others.
        String c = characterParser.getSelling(str).substring(0, 1).toUpperCase();
        if (c.matches("[A-Z]")) {
            return c.toUpperCase(); 
        } else {
            return "#";
        }
    }
    
}
