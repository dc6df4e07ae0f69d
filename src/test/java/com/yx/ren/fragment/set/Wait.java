/*
 * Gives the set tests a polling helper that fails with an AssertionError after about ten seconds.
 */
package com.yx.ren.fragment.set;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds, for work that worker threads post back. */
final class Wait {

	private Wait() {
	}

	/**
	 * The condition is tested before each idle, so one that already holds returns at once; the 20
	 * ms sleep gives worker threads time to post, and an interrupt becomes a test failure.
	 */
	static void until(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
