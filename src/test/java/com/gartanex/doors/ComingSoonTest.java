/*
 * Opens ComingSoonActivity with an explicit intent, checks that its text view shows the
 * coming-soon string resource, and checks that clicking the view with id imageView1 finishes the
 * screen.
 */
package com.gartanex.doors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComingSoonTest {
	@Test
	public void showsTheMessageAndHomeLeaves() {
		Application app = RuntimeEnvironment.getApplication();
		ComingSoonActivity screen = Robolectric.buildActivity(ComingSoonActivity.class,
				new Intent(app, ComingSoonActivity.class)).setup().get();
		TextView text = (TextView) screen.findViewById(R.id.coming_soon_text);
		// Compares against the resource rather than a literal, so the check follows whatever the
		// string resource holds.
		assertEquals(app.getString(R.string.coming_soon_message), text.getText().toString());

		screen.findViewById(R.id.imageView1).performClick();
		assertTrue(screen.isFinishing());
	}
}
