package com.solmera.qfe;

import android.preference.PreferenceManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command, not a test (the test run leaves it out): it starts the stand-in
 * server, launches MainActivity as the host does, lets the main looper run until step 0 is
 * answered, and prints what the game, the trackers and the server got.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() throws Exception {
		ShadowLog.stream = System.out;
		MainActivity activity = Host.launch();
		Host.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(activity)
				.getInt("1.0.0,5", -1) == 0);
		ViewGroup content = activity.findViewById(android.R.id.content);
		System.out.println("MainActivity started, showing " + content.getChildAt(0));
		Host.server.stop();
	}
}
