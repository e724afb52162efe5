/*
 * Plays a station's stream inside a foreground service and ends it when a stop action arrives. The
 * start intent is kept as station because every status broadcast copies its extras, so a receiver
 * can tell which station the status belongs to. Preparation is asynchronous: onStartCommand
 * returns at once, and playback begins later in the prepared callback.
 */
package com.prirelio.radiosreggae.fm;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * Streams the station that Player hands over, in the foreground. Player follows it through
 * Intent.ACTION_MAIN broadcasts: "load" is "load" while buffering and "play" once it plays.
 */
public class ForegroundService extends Service {
	public static boolean IS_SERVICE_RUNNING = false;
	public static final String STARTFOREGROUND_ACTION = "com.prirelio.foregroundservice.action.startforeground";
	public static final String STOPFOREGROUND_ACTION = "com.prirelio.foregroundservice.action.stopforeground";
	private static final int NOTIFICATION_ID = 101;

	private MediaPlayer mediaPlayer;
	private Intent station;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (STARTFOREGROUND_ACTION.equals(intent.getAction())) {
			// Stored before any broadcast is sent, since broadcast reads its extras.
			station = intent;
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					broadcast("play");
				}
			});
			try {
				mediaPlayer.setDataSource(intent.getStringExtra("stream"));
				mediaPlayer.prepareAsync();
				broadcast("load");
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Tapping the notification opens Player, so the user can get back to the controls
			// while the stream plays.
			PendingIntent openPlayer = PendingIntent.getActivity(this, 0, new Intent(this, Player.class), 0);
			Notification notification = new Notification.Builder(this)
					.setContentTitle(intent.getStringExtra("radioname"))
					.setContentText(getString(R.string.app_name))
					.setSmallIcon(R.drawable.icon)
					.setContentIntent(openPlayer)
					.setOngoing(true)
					.build();
			startForeground(NOTIFICATION_ID, notification);
		} else if (STOPFOREGROUND_ACTION.equals(intent.getAction())) {
			// This is null when no start came before this stop, or after an earlier stop. A
			// released MediaPlayer can't be reused, hence the null.
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			stopForeground(true);
			stopSelf();
		}
		// Not sticky: if the system kills the process, the service is not recreated just to
		// receive a null intent.
		return START_NOT_STICKY;
	}

	private void broadcast(String load) {
		Intent status = new Intent(Intent.ACTION_MAIN);
		// Copies every extra of the start intent, so radioname, stream and the rest travel with
		// each status.
		status.putExtras(station.getExtras());
		status.putExtra("load", load);
		sendBroadcast(status);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
