/*
 * Robolectric tests of Player and its ForegroundService. The main test follows a station from
 * MainActivity's tap through the service start intent, the load and play broadcasts and the saved
 * preferences. It then opens a fresh Player, which restores the station and stops it. The other
 * tests check these points: the status receiver stays registered once while the user leaves and
 * returns, and is removed on destroy. No service starts while offline. Bookmarking stores the
 * station and reopens Player without the bookmark item. The capitalisation helper behaves as
 * expected.
 */
package com.prirelio.radiosreggae.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void resetService() {
		// IS_SERVICE_RUNNING is static and so outlives a test; resetting it keeps one test's state
		// out of the next.
		ForegroundService.IS_SERVICE_RUNNING = false;
	}

	private static String text(Player player, int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	@Test
	public void playStreamsTheStationInTheForegroundAndStopEndsIt() throws Exception {
		Intent station = MainActivityTest.tapStation(0);
		// Registers the stream with ShadowMediaPlayer as one hour long (3600000 ms) with 500 ms to
		// prepare, so the prepared callback fires only once the main looper has advanced past 500
		// ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(station.getStringExtra("stream")), new ShadowMediaPlayer.MediaInfo(3600000, 500));
		Player player = Robolectric.buildActivity(Player.class, station).setup().get();
		assertEquals("Roots Rock Radio", text(player, R.id.station));

		player.findViewById(R.id.play).performClick();
		// Robolectric records the started service without running it, which is why the service is
		// built from the recorded intent below.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(ForegroundService.STARTFOREGROUND_ACTION, start.getAction());
		assertEquals("Roots Rock Radio", start.getStringExtra("radioname"));
		assertEquals("http://localhost:8731/roots.mp3", start.getStringExtra("stream"));
		assertEquals("Roots Reggae", start.getStringExtra("genre"));

		// Delivers the start intent with flags 0 and startId 1.
		ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1);
		// Running the pending main-looper work delivers the load broadcast to Player, which then
		// shows Loading... where the genre goes.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Loading...", text(player, R.id.genre));
		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals("Roots Rock Radio", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(Player.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// 600 ms passes the 500 ms preparation delay, so playback starts and the play broadcast
		// arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("Roots Reggae", text(player, R.id.genre));
		assertEquals("Roots Rock Radio", text(player, R.id.status));
		// Player saves the playing station under these keys in the getmaids preferences.
		SharedPreferences prefs = app.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
		assertEquals("Roots Rock Radio", prefs.getString("radioname_save", null));
		assertEquals("http://localhost:8731/roots.mp3", prefs.getString("stream_save", null));

		// Built with no intent, so the station it shows must come from the saved preferences.
		Player again = Robolectric.buildActivity(Player.class).setup().get();
		assertEquals("Roots Rock Radio", text(again, R.id.station));
		assertEquals("Genre: Roots Reggae", text(again, R.id.genre));
		assertEquals(View.VISIBLE, again.findViewById(R.id.stop).getVisibility());

		again.findViewById(R.id.stop).performClick();
		assertEquals("Stopped", text(again, R.id.status));
		assertFalse(ForegroundService.IS_SERVICE_RUNNING);
		Intent stop = shadowOf(app).getNextStartedService();
		assertEquals(ForegroundService.STOPFOREGROUND_ACTION, stop.getAction());
		// The stop intent goes to the same service instance, with startId 2.
		service.withIntent(stop).startCommand(0, 2);
		assertTrue(shadowOf(service.get()).isForegroundStopped());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		// Pressing back from Player opens MainActivity.
		again.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Counts the receivers registered on the application whose filter accepts Intent.ACTION_MAIN,
	 * the action used by the service's status broadcasts.
	 */
	private int playerReceivers() {
		int count = 0;
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			count += wrapper.intentFilter.hasAction(Intent.ACTION_MAIN) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void leavingAndReturningWhileTheStreamLoadsKeepsOneReceiverUntilPlayerCloses() throws Exception {
		ActivityController<Player> player = Robolectric.buildActivity(Player.class, MainActivityTest.tapStation(0)).setup();
		player.get().findViewById(R.id.play).performClick();
		// Leaving and returning without a destroy must not add a second receiver, so the count
		// stays 1.
		player.pause().stop().restart().start().resume();
		assertEquals("Roots Rock Radio", text(player.get(), R.id.station));
		assertEquals(1, playerReceivers());
		// Destroying Player must unregister the receiver, which brings the count to 0.
		player.pause().stop().destroy();
		assertEquals(0, playerReceivers());
	}

	@Test
	public void playWithoutANetworkStartsNothing() throws Exception {
		Player player = Robolectric.buildActivity(Player.class, MainActivityTest.tapStation(0)).setup().get();
		// With no active network the connection check fails.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		player.findViewById(R.id.play).performClick();
		// Neither a started service nor the running flag appears.
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(ForegroundService.IS_SERVICE_RUNNING);
	}

	@Test
	public void bookmarkStoresTheStationAndPlayerComesBackWithoutTheItem() throws Exception {
		// Station 1 is Dub Station, whose name, stream and daerah the query below matches.
		Player player = Robolectric.buildActivity(Player.class, MainActivityTest.tapStation(1)).setup().get();
		assertNotNull(shadowOf(player).getOptionsMenu().findItem(R.id.bookmark));

		shadowOf(player).clickMenuItem(R.id.bookmark);
		assertEquals("Bookmarked!", ShadowToast.getTextOfLatestToast());
		// Exactly one row of the bookmark table matches all three values.
		assertEquals(1, new dbBookmark(app).getReadableDatabase().rawQuery(
				"SELECT * FROM userRadioBookmarkOffline WHERE istation=? AND iurlstream=? AND idaerah=?",
				new String[] {"Dub Station", "http://localhost:8731/dub.mp3", "Bristol"}).getCount());

		// Bookmarking also starts Player again for the same station.
		Intent reopened = shadowOf(player).getNextStartedActivity();
		assertEquals("Dub Station", reopened.getStringExtra("radioname"));
		Player back = Robolectric.buildActivity(Player.class, reopened).setup().get();
		// The new Player leaves out the bookmark item, because its station is already stored.
		assertNull(shadowOf(back).getOptionsMenu().findItem(R.id.bookmark));
	}

	@Test
	public void upperCaseAllFirstUpperCasesTheFirstLetterOfEveryWord() {
		// Every letter after whitespace is upper-cased, while double spaces and the tab stay as
		// they are.
		assertEquals("Roots Rock  Radio\tFm", Player.upperCaseAllFirst("roots rock  radio\tfm"));
	}
}
