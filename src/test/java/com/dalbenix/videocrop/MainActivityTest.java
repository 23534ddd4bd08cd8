/*
 * Checks only the wiring of MainActivity's two buttons: each click must start the right screen,
 * read from the started intent's component. It needs no media setup, so it does not extend
 * HostTest.
 */
package com.dalbenix.videocrop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void eachButtonStartsItsScreen() {
		Activity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.btn_crop).performClick();
		assertEquals(GallaryListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btn_mycreation).performClick();
		assertEquals(MyCreationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
