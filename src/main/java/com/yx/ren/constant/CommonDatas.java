/*
 * Plain int constants. Six and seven have no constant here, so indexing with LocationFragment
 * needs a list of at least nine entries.
 */
package com.yx.ren.constant;

/**
 * Indices of the panes in MainTabActivityNew's fragment list.
 */
public class CommonDatas {
	public static final int CarStatusFragment = 0;
	public static final int ListFragment = 1;
	public static final int BoHaoFragment = 2;
	public static final int CarInfoFragment = 3;
	public static final int NetFlowFragment = 4;
	public static final int GroupFragment = 5;
	public static final int LocationFragment = 8;
}
