package com.prirelio.radiosreggae.fm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stationlist.StationListServer;

/**
 * The app's start command (README), left out of the normal test run: with the station-list
 * stand-in serving, it starts the manifest's launcher activity as a user does, waits until it
 * opens MainActivity, runs that and prints the stations it lists. The tests start the app here too.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	/** Starts the launcher activity and returns the intent of the first activity that it opens. */
	static Intent launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Uses urlmain's port so the app's own URL reaches the local server. Calls after the first
		// are ignored.
		StationListServer.start(Uri.parse(app.getString(R.string.urlmain)).getPort());
		Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher is taken from the manifest, so the test follows whatever activity it names.
		Class<? extends Activity> launcher = Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
		Robolectric.buildActivity(launcher, start).setup();
		// Up to 200 rounds of 50 ms, about 10 s. The sleep lets work on other threads finish
		// between looper idles.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the launcher opened no activity");
	}

	@Test
	public void start() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
		ListView list = (ListView) main.findViewById(R.id.listView);
		System.out.println(main.getTitle() + ": " + list.getAdapter().getCount() + " stations");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(android.R.id.text1)).getText()
					+ " (" + ((TextView) row.findViewById(android.R.id.text2)).getText() + ")");
		}
	}
}
