package com.zhy.autolayout;

import android.app.Activity;

/**
 * Stands in for AutoLayoutActivity of the AutoLayout library (com.zhy.autolayout), the base class
 * of the app's screens. The library scales layouts to the screen size; here it is a plain
 * Activity, so layouts keep the sizes they declare.
 */
public class AutoLayoutActivity extends Activity {
}
