/*
 * Robolectric tests of how the app's start downloads the station list into dbMain. Each test
 * launches through RunApp, whose local server hands out the list, and compares the stored table
 * with STATIONS. A second online launch must still leave three rows, so a new download replaces
 * the list instead of adding to it. Being offline, a missing file, or a download with an
 * incomplete entry must each still open MainActivity and leave the previous list as it was.
 */
package com.prirelio.radiosreggae.fm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RenewTest {
	/**
	 * The expected rows in id order, as name|frekuensi|saluran|genre|daerah|stream|image; the
	 * second station has an empty image.
	 */
	private static final List<String> STATIONS = Arrays.asList(
			"Roots Rock Radio|98.1 FM|Stereo|Roots Reggae|Kingston|http://localhost:8731/roots.mp3|http://localhost:8731/station.png",
			"Dub Station|101.5 FM|Stereo|Dub|Bristol|http://localhost:8731/dub.mp3|",
			"Lovers Rock FM|89.9 FM|Mono|Lovers Rock|London|http://localhost:8731/lovers.mp3|http://localhost:8731/station.png");

	private static List<String> stored() {
		SQLiteDatabase db = new dbMain(RuntimeEnvironment.getApplication()).getReadableDatabase();
		// The column order matches the fields of STATIONS.
		Cursor c = db.rawQuery("SELECT istation, ifrekuensi, isaluran, igenre, idaerah, iurlstream, igambar FROM userPrireLio ORDER BY id", null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			String row = c.getString(0);
			// Columns 1 to 6 follow the name, each one after a bar.
			for (int i = 1; i < 7; i++) {
				row += "|" + c.getString(i);
			}
			rows.add(row);
		}
		c.close();
		db.close();
		return rows;
	}

	@Test
	public void onlineStartStoresEveryStationTrimmedAndReplacesTheLastList() throws Exception {
		assertEquals(MainActivity.class.getName(), RunApp.launch().getComponent().getClassName());
		assertEquals(STATIONS, stored());

		RunApp.launch();
		// If the second download were appended, there would be six rows here.
		assertEquals(STATIONS, stored());
	}

	@Test
	public void offlineStartOpensMainActivityAndKeepsTheStoredList() throws Exception {
		RunApp.launch();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);

		// Offline, the launcher still opens MainActivity, after showing the No Connections! toast.
		assertEquals(MainActivity.class.getName(), RunApp.launch().getComponent().getClassName());
		assertEquals("No Connections!", ShadowToast.getTextOfLatestToast());
		assertEquals(STATIONS, stored());
	}

	@Test
	public void aFailedOrBrokenDownloadOpensMainActivityAndKeepsTheStoredList() throws Exception {
		RunApp.launch();
		// Serving an empty folder makes the list request get a 404, because the server reads
		// stationlist.dir on every request.
		Path served = Files.createTempDirectory("stations");
		System.setProperty("stationlist.dir", served.toString());
		try {
			assertEquals(MainActivity.class.getName(), RunApp.launch().getComponent().getClassName());
			assertEquals("No Connections!", ShadowToast.getTextOfLatestToast());
			assertEquals(STATIONS, stored());

			// The second entry has only a name. The stored list stays exactly as it was, so New FM
			// isn't stored either.
			Files.write(served.resolve("stations.json"), ("{\"station\":[{\"name\":\"New FM\",\"frekuensi\":\"1\",\"saluran\":\"2\","
					+ "\"genre\":\"Dub\",\"daerah\":\"Leeds\",\"url\":\"http://localhost:8731/new.mp3\",\"img\":\"\"},{\"name\":\"No URL\"}]}").getBytes("UTF-8"));
			assertEquals(MainActivity.class.getName(), RunApp.launch().getComponent().getClassName());
			assertEquals(STATIONS, stored());
		} finally {
			// Cleared so that later launches serve the default folder again.
			System.clearProperty("stationlist.dir");
		}
	}
}
