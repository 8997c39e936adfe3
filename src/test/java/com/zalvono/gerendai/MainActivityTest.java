/*
 * Launches whatever activity the manifest marks as launcher and treats it as a MainActivity. It
 * then checks that the title bar shows the app name, that a layout set as content lands inside the
 * shared content frame, and that clicking the left view finishes the activity.
 */
package com.zalvono.gerendai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherOpensTitleBarAndBackFinishes() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zalvono.gerendai");
		// asSubclass fails the test with a ClassCastException if the launcher is not MainActivity
		// or a subclass of it.
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(launcher.asSubclass(MainActivity.class), launch)
				.setup().get();

		TextView title = (TextView) activity.findViewById(R.id.titleView);
		assertEquals("Gerendai", title.getText().toString());

		activity.setContentLayout(R.layout.download);
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.ly_content);
		assertEquals(content, activity.getContentView().getParent());
		assertTrue(activity.findViewById(R.id.DownLoadPB) != null);

		activity.getLeftView().performClick();
		assertTrue(activity.isFinishing());
	}
}
