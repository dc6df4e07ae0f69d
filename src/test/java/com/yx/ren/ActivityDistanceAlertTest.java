/*
 * Drives the distance-alert screen through Robolectric. open starts the screen for one friend ID,
 * save types a distance and presses OK, and saved reads back the list the screen stores as JSON.
 * The tests check that each friend is kept once with its latest distance, and that the screen
 * closes on a valid entry and shows the stored value again. An empty entry or a lone point must be
 * refused, with the screen left open.
 */
package com.yx.ren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.welvelia.eaxinmobile.R;
import com.yx.ren.bean.UserBean;
import com.yx.ren.bean.UserBeanSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The distance alert of one friend, kept in km in the "DISTANCE" preferences the location pane reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityDistanceAlertTest {

	private ActivityDistanceAlert open(String targetId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDistanceAlert.class).putExtra("TARGET_ID", targetId);
		// setup takes the activity through create, start and resume, so its views are ready for
		// use.
		return Robolectric.buildActivity(ActivityDistanceAlert.class, intent).setup().get();
	}

	private ActivityDistanceAlert save(String targetId, String km) {
		ActivityDistanceAlert screen = open(targetId);
		((EditText) screen.findViewById(R.id.et_inputDistance)).setText(km);
		screen.findViewById(R.id.btn_ok).performClick();
		return screen;
	}

	private static List<UserBean> saved() {
		String json = RuntimeEnvironment.getApplication().getSharedPreferences("DISTANCE", Context.MODE_PRIVATE)
				.getString("USER_SAVE_DISTANCE", "");
		// Parsed with Gson as a UserBeanSP; the list keeps the order in which entries were saved.
		return new Gson().fromJson(json, UserBeanSP.class).getUsersList();
	}

	@Test
	public void savesTheDistanceOfEachFriendOnceAndShowsItAgain() {
		// A valid distance such as 0.5 finishes the screen.
		assertTrue(save("13900000002", "0.5").isFinishing());
		save("13900000003", "3");
		// Saving the first friend again still leaves two entries: the other friend first, then
		// this one last with 2.0.
		save("13900000002", "2");

		List<UserBean> users = saved();
		assertEquals(2, users.size());
		assertEquals("13900000003", users.get(0).getUserId());
		assertEquals("13900000002", users.get(1).getUserId());
		assertEquals(2.0, users.get(1).getDistance(), 0);
		// The stored value is shown as a double, so "2" reads back as "2.0".
		assertEquals("2.0", ((EditText) open("13900000002").findViewById(R.id.et_inputDistance)).getText().toString());
	}

	@Test
	public void anEmptyDistanceOrALonePointIsRefused() {
		assertFalse(save("13900000002", "").isFinishing());
		// The refusal shows this toast text and leaves the screen open.
		assertEquals("距离不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(save("13900000002", ".").isFinishing());
	}
}
