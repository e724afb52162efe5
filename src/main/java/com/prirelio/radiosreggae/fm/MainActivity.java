/*
 * Shows the stations stored in the dbMain database and opens Player for the station that is
 * tapped. A single cursor backs both the list adapter and the click handler. On a click, the
 * handler moves the cursor to the tapped position and copies that row's columns into the Player
 * intent as string extras. The cursor and database stay open for as long as the activity lives and
 * are closed in onDestroy. The options menu opens the bookmarks screen or starts the app-rating
 * flow.
 */
package com.prirelio.radiosreggae.fm;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class MainActivity extends Activity {
	private dbMain mHelper;
	private SQLiteDatabase dataBase;
	private Cursor mCursor;
	private ListView stationList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mHelper = new dbMain(this);
		dataBase = mHelper.getReadableDatabase();
		// The id column is aliased as _id because cursor adapters need a column of that name; *
		// still returns every column, id included.
		mCursor = dataBase.rawQuery("SELECT id AS _id, * FROM " + dbMain.TABLE_NAME, null);

		stationList = (ListView) findViewById(R.id.listView);
		// Each row shows the station name on its first line and the genre on its second.
		stationList.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, mCursor,
				new String[] {dbMain.KEY_STATION, dbMain.KEY_GENRE}, new int[] {android.R.id.text1, android.R.id.text2}, 0));
		stationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A list position equals a cursor position, because the adapter reads rows in
				// cursor order.
				mCursor.moveToPosition(position);
				Intent i = new Intent(MainActivity.this, Player.class);
				i.putExtra("radioname", mCursor.getString(mCursor.getColumnIndex(dbMain.KEY_STATION)));
				i.putExtra("stream", mCursor.getString(mCursor.getColumnIndex(dbMain.KEY_URLSTREAM)));
				i.putExtra("genre", mCursor.getString(mCursor.getColumnIndex(dbMain.KEY_GENRE)));
				i.putExtra("image_station", mCursor.getString(mCursor.getColumnIndex(dbMain.KEY_GAMBAR)));
				i.putExtra("frekuensi", mCursor.getString(mCursor.getColumnIndex(dbMain.KEY_FREKUENSI)));
				i.putExtra("saluran", mCursor.getString(mCursor.getColumnIndex(dbMain.KEY_SALURAN)));
				i.putExtra("daerah", mCursor.getString(mCursor.getColumnIndex(dbMain.KEY_DAERAH)));
				startActivity(i);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.bookmarks:
			startActivity(new Intent(MainActivity.this, MainBookmark.class));
			return true;
		case R.id.rate:
			MainBookmark.openAppRating(MainActivity.this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onDestroy() {
		// Closed only here because the click handler reads the cursor for as long as the activity
		// lives.
		mCursor.close();
		dataBase.close();
		super.onDestroy();
	}
}
