/*
 * Robolectric tests of the station list screen. They open MainActivity with the intent that
 * RunApp.launch returns, so the list holds whatever that launch stored, then tap a row and check
 * the Player intent the tap starts. tapStation gives other test classes the same route to a Player
 * intent for a chosen station. A further test drives the options menu: bookmarks must open, and
 * rate must go to the web page until an installed store can handle the market link.
 */
package com.prirelio.radiosreggae.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Taps the station at position in main's list and returns the intent that the tap starts. */
	private static Intent tap(MainActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.listView);
		// The adapter builds the row view and the adapter's item id is passed along, as a real tap
		// would do; the click listener then reads the cursor at that position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		// Null if the tap started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	/** Starts the app, taps the station at position in MainActivity and returns the intent it starts. */
	static Intent tapStation(int position) throws Exception {
		return tap(Robolectric.buildActivity(MainActivity.class, RunApp.launch()).setup().get(), position);
	}

	@Test
	public void listsTheStoredStationsAndATapOpensPlayerWithIt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, RunApp.launch()).setup().get();
		ListView list = (ListView) main.findViewById(R.id.listView);
		// The three rows are the stations stored by the launch, and index 1 is the second of them,
		// Dub Station.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Dub Station", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("Dub", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

		Intent player = tap(main, 1);
		assertEquals(Player.class.getName(), player.getComponent().getClassName());
		assertEquals("Dub Station", player.getStringExtra("radioname"));
		assertEquals("http://localhost:8731/dub.mp3", player.getStringExtra("stream"));
		assertEquals("Dub", player.getStringExtra("genre"));
		// Dub Station's stored image is empty, so the extra is an empty string, not null.
		assertEquals("", player.getStringExtra("image_station"));
		assertEquals("101.5 FM", player.getStringExtra("frekuensi"));
		assertEquals("Stereo", player.getStringExtra("saluran"));
		assertEquals("Bristol", player.getStringExtra("daerah"));
	}

	@Test
	public void menuOpensTheBookmarksAndRatesTheApp() {
		// No launch intent is needed here, because the menu does not depend on the station list.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(shadowOf(main).getOptionsMenu().findItem(R.id.bookmarks));
		assertNotNull(shadowOf(main).getOptionsMenu().findItem(R.id.rate));

		shadowOf(main).clickMenuItem(R.id.bookmarks);
		assertEquals(MainBookmark.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		shadowOf(main).clickMenuItem(R.id.rate);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.prirelio.radiosreggae.fm", web.getDataString());

		// Once an activity is registered for the market link, that link resolves, and this changes
		// what rate opens on the next click.
		Uri market = Uri.parse("market://details?id=com.prirelio.radiosreggae.fm");
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
		store.activityInfo.applicationInfo = new ApplicationInfo();
		store.activityInfo.applicationInfo.packageName = "com.android.vending";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), store);
		shadowOf(main).clickMenuItem(R.id.rate);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(market, page.getData());
		// The market intent goes to the store package that resolved it, not to a chooser.
		assertEquals("com.android.vending", page.getComponent().getPackageName());
	}
}
