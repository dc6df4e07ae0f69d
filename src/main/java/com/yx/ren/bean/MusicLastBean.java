/*
 * Wrapper holding the list of MusicInfo songs as its only field, so it can be stored as one
 * object.
 */
package com.yx.ren.bean;

import com.welvelia.common.bean.MusicInfo;

import java.util.List;

/**
 * Gson root of the recently played songs (prefs "save", key "json").
 */
public class MusicLastBean {
	public List<MusicInfo> datas;
}
