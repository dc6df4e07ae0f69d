/*
 * Orders music entries by the first letter of their file name: A to Z first, then everything else,
 * keeping the input order within each letter. One shared instance reuses 27 buckets. sortMusic
 * clears them, fills them and joins them into a new list. filledData turns a name into its
 * one-letter sort key.
 */
package com.yx.ren.utils;

import android.util.Log;

import com.welvelia.common.bean.MusicInfo;
import com.yx.ren.fragment.media.sort.CharacterParser;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class SortUnit {

	/**
	 * Buckets 0 to 25 hold the letters A to Z, and bucket 26 holds names whose key is "#".
	 */
	List<ArrayList<MusicInfo>> list_27 = new ArrayList<ArrayList<MusicInfo>>();
	private CharacterParser characterParser;
	static SortUnit mSortUnit;
	private static final String TAG = "SortUnit";

	private SortUnit() {
		characterParser = CharacterParser.getInstance();
		init();
	}

	public static SortUnit getInstance() {

		if (mSortUnit == null) {
			mSortUnit = new SortUnit();
		}

		return mSortUnit;
	}

	private void init() {
		// Fresh empty buckets are built on every sortMusic call, so entries from an earlier sort
		// do not carry over.
		list_27.clear();
		for (int i = 0; i < 27; i++) {
			list_27.add(new ArrayList<MusicInfo>());
		}
	}

	public List<MusicInfo> sortMusic(List<MusicInfo> list) {

		init();
		try {
			for (MusicInfo music : list) {
				// An entry with a null or empty file name is left out of the result.
				if (music.mFileName == null || music.mFileName.equals("")
						|| music.mFileName.length() < 1) {
					continue;
				}
				// The key minus 'A' gives the bucket. Example: "Beat" gives 'B' (0x42), minus 0x41
				// is 1. "#" (0x23) gives -30, which goes to bucket 26.
				int firstLetter = filledData(music.mFileName).charAt(0) - 0x41;
				if (firstLetter < 0) {
					list_27.get(26).add(music);
				} else {
					list_27.get(firstLetter).add(music);
				}
			}
		} catch (ConcurrentModificationException e) {
			// If the input list changes during the loop, sorting stops early, and the entries
			// bucketed so far are still returned.
			Log.e(TAG , "ConcurrentModificationException");
		}

		List<MusicInfo> new_list = new ArrayList<MusicInfo>();
		for (List<MusicInfo> sub_list : list_27) {
			new_list.addAll(sub_list);
		}

		return new_list;
	}

	private String filledData(String str) {
		String sortString;
		String pinyin = null;
		String substr = str.substring(0, 1);
		// A first character taking two or more bytes in the default charset (any non-ASCII
		// character under UTF-8) is converted with CharacterParser. A null result becomes
		// "unknown", so it sorts under U.
		if (substr.getBytes().length >= 2) {
			pinyin = characterParser.convert(substr);
			if (pinyin == null)
				pinyin = "unknown";
		} else {
			pinyin = substr;
		}

		sortString = new StringBuilder(String.valueOf(pinyin.toUpperCase()
				.charAt(0))).toString();

		// 正则表达式，判断首字母是否是英文字母
		if (sortString.matches("[A-Z]")) {
			sortString = sortString.toUpperCase();
		} else {
			// Anything other than A to Z, such as a digit or punctuation, is keyed as "#".
			sortString = "#";
		}
		return sortString;
	}
}
