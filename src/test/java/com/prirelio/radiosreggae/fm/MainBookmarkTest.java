/*
 * Robolectric tests of the bookmarks screen, MainBookmark. Rows are written straight into the
 * dbBookmark database before the activity is built, so the screen reads them when it is created,
 * and each test relies on starting with no bookmarks. The tests check the count in the action bar
 * title, the empty-state views, ordering by name, case-insensitive search, and the dialog each row
 * opens to play or delete it.
 */
package com.prirelio.radiosreggae.fm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainBookmarkTest {

	/**
	 * Inserts one bookmark per name with fixed details. The stream URL ends with the length of the
	 * name, so a test can tell which row played: Dub Station has 11 characters, which gives
	 * 11.mp3.
	 */
	private static void bookmark(String... names) {
		SQLiteDatabase db = new dbBookmark(RuntimeEnvironment.getApplication()).getWritableDatabase();
		for (String name : names) {
			ContentValues values = new ContentValues();
			values.put(dbBookmark.KEY_STATION, name);
			values.put(dbBookmark.KEY_FREKUENSI, "90.1 FM");
			values.put(dbBookmark.KEY_SALURAN, "Stereo");
			values.put(dbBookmark.KEY_GENRE, "Reggae");
			values.put(dbBookmark.KEY_DAERAH, "Kingston");
			values.put(dbBookmark.KEY_URLSTREAM, "http://localhost:8731/" + name.length() + ".mp3");
			values.put(dbBookmark.KEY_GAMBAR, "");
			db.insert(dbBookmark.TABLE_NAME, null, values);
		}
		db.close();
	}

	/**
	 * Joins the R.id.name text of every adapter row, each followed by a semicolon; an empty list
	 * gives the empty string.
	 */
	private static String names(ListView list) {
		ListAdapter adapter = list.getAdapter();
		String shown = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			shown += ((TextView) adapter.getView(i, null, list).findViewById(R.id.name)).getText() + ";";
		}
		return shown;
	}

	/** Taps row position and chooses item (0 Play, 1 Delete) in the dialog it offers. */
	private static void choose(ListView list, int position, int item) {
		// The tap is performed on the row view itself and not through the list's item click, so
		// the dialog has to come from a listener on that view.
		list.getAdapter().getView(position, null, list).performClick();
		// Picks the item in the alert dialog shown most recently, which is the one this tap
		// opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void showsOnlyTheEmptyTextWithoutBookmarks() {
		MainBookmark screen = Robolectric.buildActivity(MainBookmark.class).setup().get();
		// With no rows the title count is 0 and only the empty text stays visible; the list and
		// the search field are hidden.
		assertEquals("(0) Bookmarked", screen.getActionBar().getTitle());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.textView1).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.listView).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.et_search).getVisibility());
	}

	@Test
	public void listsBookmarksByNameAndSearchesIgnoringCase() {
		bookmark("Zion Radio", "Dub Station", "Roots FM");
		MainBookmark screen = Robolectric.buildActivity(MainBookmark.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		assertEquals("(3) Bookmarked", screen.getActionBar().getTitle());
		assertEquals(View.GONE, screen.findViewById(R.id.textView1).getVisibility());
		// The rows were inserted as Zion, Dub, Roots, yet they are listed by name.
		assertEquals("Dub Station;Roots FM;Zion Radio;", names(list));

		EditText search = (EditText) screen.findViewById(R.id.et_search);
		// rOOt matches Roots FM alone, which shows the filter ignores case; setting empty text
		// then brings all three back.
		search.setText("rOOt");
		assertEquals("Roots FM;", names(list));
		search.setText("");
		assertEquals("Dub Station;Roots FM;Zion Radio;", names(list));
	}

	@Test
	public void rowPlaysTheStationOrIsDeleted() {
		bookmark("Zion Radio", "Dub Station");
		MainBookmark screen = Robolectric.buildActivity(MainBookmark.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView);

		// After sorting, row 0 is Dub Station, and item 0 plays it.
		choose(list, 0, 0);
		Intent player = shadowOf(screen).getNextStartedActivity();
		assertEquals(Player.class.getName(), player.getComponent().getClassName());
		assertEquals("Dub Station", player.getStringExtra("radioname"));
		assertEquals("http://localhost:8731/11.mp3", player.getStringExtra("stream"));
		assertEquals("Kingston", player.getStringExtra("daerah"));

		// With no active network, the same Play choice shows the no_play toast and starts nothing.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		choose(list, 0, 0);
		assertEquals(screen.getString(R.string.no_play), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());

		// Item 1 deletes Dub Station; the title count and the list update at once to the remaining
		// Zion Radio.
		choose(list, 0, 1);
		assertEquals("(1) Bookmarked", screen.getActionBar().getTitle());
		assertEquals("Zion Radio;", names(list));
	}
}
