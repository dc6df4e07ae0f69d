/*
 * Converts Chinese text to toneless lower-case pinyin with pinyin4j through one shared instance;
 * getSelling calls convert once per character and joins the results.
 */
package com.yx.ren.fragment.media.sort;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese characters in pinyin (lower case, no tones) so that names can be grouped by
 * first letter. Characters that have no pinyin (Latin letters, digits, signs) pass through
 * unchanged, so getSelling(name).charAt(0) and convert(first character).charAt(0) always agree.
 */
public class CharacterParser {

    /**
     * Created lazily by the synchronized getInstance, so every caller shares one parser and its
     * format.
     */
    private static CharacterParser characterParser;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        // Lower case and no tone numbers keep the letters comparable with A-Z; WITH_V writes ü as
        // "v".
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized CharacterParser getInstance() {
        if (characterParser == null) {
            characterParser = new CharacterParser();
        }
        return characterParser;
    }

    /**
     * Pinyin of the first character of chs (the first reading of a character that has several),
     * or the character itself when it has none; null for a null or empty string.
     */
    public String convert(String chs) {
        if (chs == null || chs.length() == 0) {
            return null;
        }
        char c = chs.charAt(0);
        try {
            // pinyin4j returns null for characters that are not Chinese, which falls through to
            // the unchanged character below.
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (readings != null && readings.length > 0) {
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // On a format error the character itself is returned as well.
            e.printStackTrace();
        }
        return String.valueOf(c);
    }

    /**
     * Full pinyin spelling of chs, character by character.
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            // chs must not be null; each char is converted on its own, so "李B" gives "li" plus
            // "B", that is "liB".
            buffer.append(convert(chs.substring(i, i + 1)));
        }
        return buffer.toString();
    }
}
