/*
 * Holds a single Intent; each setIntent call overwrites the one before, and null is stored as
 * given.
 */
package com.welvelia.libraries;

import android.app.Application;
import android.content.Intent;

/**
 * Application of a program hosting YxService: keeps the last Intent that started or bound one
 * of its services.
 */
public class YxApplication extends Application {

	private Intent intent;

	public void setIntent(Intent intent) {
		this.intent = intent;
	}
}
