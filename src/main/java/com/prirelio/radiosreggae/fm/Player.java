/*
 * Shows one radio station, starts or stops its playback through ForegroundService, and lets the
 * user bookmark it in the dbBookmark table. Station details come from the launching Intent's
 * extras or, when playback is already running, from the "getmaids" SharedPreferences. A receiver
 * registered in onResume rewrites those preferences whenever an ACTION_MAIN broadcast carries a
 * ready station. The play and stop handlers flip the static ForegroundService.IS_SERVICE_RUNNING
 * flag, which onCreate and onResume read to decide which button is visible. Banner and
 * interstitial ads follow the Activity lifecycle, and the interstitial is shown after a station
 * update or a bookmark.
 */
package com.prirelio.radiosreggae.fm;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Player extends Activity{
	MenuInflater inflater;
	Context context = this;
	/**
	 * Upper-case fields hold the latest values read from a broadcast; lower-case ones hold the
	 * launching Intent's extras, which feed the extras play handler and the bookmark insert.
	 */
	String radioname = null, stream=null, image_station=null, genre = null, saluran=null, frekuensi=null, daerah=null, status=null,RADIONAME, STREAM, IMAGE_STATION, GENRE, SALURAN, FREKUENSI, DAERAH, STATUS, LOAD;
	/**
	 * These mirror the "getmaids" preferences as read in onResume; each stays null until a
	 * broadcast has saved that key at least once.
	 */
	String radioname_save = null, stream_save = null, image_save = null, genre_save = null, saluran_save = null, frekuensi_save = null, daerah_save = null;
	Bundle extras; 
	private dbBookmark mHelper;
	private SQLiteDatabase dataBase;
	ImageView stop, play, share, email, gambar, bookmark;
	TextView radiotext, genretext, statustext;
	/**
	 * Holds the result of the most recent isBookmark query.
	 */
	boolean udah_bookmark=false;
	RelativeLayout rlBook;
    private AdView adView;
	private AdRequest adRequest;
	Boolean daridepan=false;
	BroadcastReceiver mReceiver;
	IntentFilter intentFilter,intentFilterd;
	private InterstitialAd interstitial;
		
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		
    	// One AdRequest serves both the banner and the interstitial; the interstitial is shown
    	// later only if it has finished loading by then.
    	interstitial = new InterstitialAd(Player.this);
		interstitial.setAdUnitId(getResources().getString(R.string.inter));
    
    	adView = (AdView) this.findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		interstitial.loadAd(adRequest);
		
		mHelper = new dbBookmark(this); 
		radiotext = (TextView)findViewById(R.id.station);
        genretext = (TextView)findViewById(R.id.genre);
        statustext = (TextView)findViewById(R.id.status);

        stop = (ImageView) findViewById(R.id.stop);
        play = (ImageView) findViewById(R.id.play);
        
        gambar=(ImageView) findViewById(R.id.gambar);
        
		// When the service flag is false, play is shown and stop hidden; otherwise the layout's
		// default visibility stays until onResume decides.
		if(!ForegroundService.IS_SERVICE_RUNNING){
			play.setVisibility(View.VISIBLE);	
			stop.setVisibility(View.GONE);
		}
       
	}		
	
	@Override
    protected void onResume() {
		// onResume runs on every return to the foreground, so any earlier receiver is unregistered
		// before a new one is built; otherwise each resume would leave an extra live receiver.
		intentFilter = new IntentFilter(Intent.ACTION_MAIN);
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
    	mReceiver = new BroadcastReceiver() 
    	{
		    @Override
		    public void onReceive(Context context, Intent intent) 
		    {
		    	// The broadcast must carry extras including "load", because LOAD.equals is called
		    	// on that value.
		    	RADIONAME = intent.getExtras().getString("radioname");
		    	STREAM = intent.getExtras().getString("stream");
		    	IMAGE_STATION = intent.getExtras().getString("image_station");
		    	GENRE = intent.getExtras().getString("genre");
		    	SALURAN = intent.getExtras().getString("saluran");
		    	FREKUENSI = intent.getExtras().getString("frekuensi");
		    	DAERAH = intent.getExtras().getString("daerah");
		    	LOAD = intent.getExtras().getString("load");
		    	
		    	// A "load" value means the station is still loading, so only a loading text is
		    	// shown; any other value is treated as a ready station.
		    	if (LOAD.equals("load"))
		    	{
		    		genretext.setText("Loading...");
		    	}else
		    	{
		    		genretext.setText(GENRE);
		    		statustext.setText(RADIONAME);
		    		
		    		// Ready details are persisted so that a later onResume without extras can
		    		// rebuild the screen and replay; commit writes synchronously before the
		    		// interstitial appears.
		    		SharedPreferences.Editor editor = getSharedPreferences("getmaids", MODE_PRIVATE).edit();
			    	editor.putString("radioname_save", RADIONAME);
					editor.putString("stream_save", STREAM);
					editor.putString("image_save", IMAGE_STATION);
					editor.putString("genre_save", GENRE);
					editor.putString("saluran_save", SALURAN);
					editor.putString("frekuensi_save", FREKUENSI);
					editor.putString("daerah_save", DAERAH);
					editor.commit();
					
					displayInterstitial();
		    	}
		    	
		    	
		   }
	    };
	    // Only senders holding this package's ".permission.PLAYER" permission can deliver to the
	    // receiver.
	    registerReceiver(mReceiver, intentFilter, getPackageName() + ".permission.PLAYER", null);
	    
		super.onResume();		
		 
		 SharedPreferences prefs = getSharedPreferences("getmaids", MODE_PRIVATE);
		 radioname_save = prefs.getString("radioname_save", null);
		 stream_save = prefs.getString("stream_save", null);
		 image_save = prefs.getString("image_save", null);
		 genre_save = prefs.getString("genre_save", null);
		 saluran_save = prefs.getString("saluran_save", null);
		 frekuensi_save = prefs.getString("frekuensi_save", null);
		 daerah_save = prefs.getString("daerah_save", null);
		 
		// The saved station is shown and wired to play and stop only when the service flag is true
		// and a station name has been saved.
		if(ForegroundService.IS_SERVICE_RUNNING==true && radioname_save != null){
			
			statustext.setText(radioname_save);
			play.setVisibility(View.GONE);	
			stop.setVisibility(View.VISIBLE);
			
			// An empty image string means no picture, so the bundled icon is used; any other value
			// is loaded by Glide as an image URL.
			if(image_save.equals("")){
		        gambar.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon));
		    }else{
		    	Glide.with(Player.this).load(image_save).into(gambar);
		    }
		        
		    radiotext.setText(radioname_save);
		    genretext.setText("Genre: "+genre_save);
			
			play.setOnClickListener(new View.OnClickListener() {
		 		 
				 public void onClick(View v) {
					// Play starts only when there is an active, connected network; otherwise the
					// tap does nothing.
					ConnectivityManager cn=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				 	NetworkInfo nf=cn.getActiveNetworkInfo();
				 	if(nf != null && nf.isConnected()==true )
				 	{
				 		Intent service = new Intent(Player.this, ForegroundService.class);
						service.setAction("com.prirelio.foregroundservice.action.startforeground");
						// The flag is set before startService so this screen and later resumes see
						// playback as running immediately.
						ForegroundService.IS_SERVICE_RUNNING = true;
						
						service.putExtra("radioname", radioname_save);
						service.putExtra("stream", stream_save);
						service.putExtra("image_station", image_save);
						service.putExtra("genre", genre_save);
						service.putExtra("saluran", saluran_save);
						service.putExtra("frekuensi", frekuensi_save);
						service.putExtra("daerah", daerah_save);
						startService(service);
						stop.setVisibility(View.VISIBLE);	
						play.setVisibility(View.GONE);	
				 	}
					 
				 }
			});
			
			// Stop updates the buttons first, clears the flag, then sends the stop action through
			// startService so the service itself handles stopping.
			stop.setOnClickListener(new View.OnClickListener() {
		 		 
				 public void onClick(View v) {
					 play.setVisibility(View.VISIBLE);	
					 stop.setVisibility(View.GONE);
					 statustext.setText("Stopped");
					
					Intent service = new Intent(Player.this, ForegroundService.class);
					service.setAction("com.prirelio.foregroundservice.action.stopforeground");
					ForegroundService.IS_SERVICE_RUNNING = false;
					startService(service);
				}
			});
		}
		adView.resume();
			
			// This block runs after the saved-station block, so with extras present its image,
			// texts and play and stop listeners replace those set from the saved values.
			extras = getIntent().getExtras();
			if (extras != null)
			{
				radioname = extras.getString("radioname");
				stream = extras.getString("stream");
				image_station = extras.getString("image_station");
				genre = extras.getString("genre");
				saluran = extras.getString("saluran");
				frekuensi = extras.getString("frekuensi");
				daerah = extras.getString("daerah");
				// Reads the boolean under the key "true"; it is false when that extra is absent.
				daridepan = extras.getBoolean("true");
			    
			    if(image_station.equals("")){
			        gambar.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon));
			    }else{
			    	Glide.with(Player.this).load(image_station).into(gambar);
			    }
			        
			    radiotext.setText(radioname);
			    genretext.setText("Genre: "+genre);
			    
			    play.setOnClickListener(new View.OnClickListener() {
			 		 
					 public void onClick(View v) {
						ConnectivityManager cn=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
					 	NetworkInfo nf=cn.getActiveNetworkInfo();
					 	if(nf != null && nf.isConnected()==true )
					 	{
					 		Intent service = new Intent(Player.this, ForegroundService.class);
							service.setAction("com.prirelio.foregroundservice.action.startforeground");
							ForegroundService.IS_SERVICE_RUNNING = true;
							
							service.putExtra("radioname", radioname);
							service.putExtra("stream", stream);
							service.putExtra("image_station", image_station);
							service.putExtra("genre", genre);
							service.putExtra("saluran", saluran);
							service.putExtra("frekuensi", frekuensi);
							service.putExtra("daerah", daerah);
							startService(service);
							stop.setVisibility(View.VISIBLE);	
							play.setVisibility(View.GONE);	
					 	}
						 
					 }
				});
				
				stop.setOnClickListener(new View.OnClickListener() {
			 		 
					 public void onClick(View v) {
						 play.setVisibility(View.VISIBLE);	
						 stop.setVisibility(View.GONE);
						 statustext.setText("Stopped");
						
						Intent service = new Intent(Player.this, ForegroundService.class);
						service.setAction("com.prirelio.foregroundservice.action.stopforeground");
						ForegroundService.IS_SERVICE_RUNNING = false;
						startService(service);
					}
				});
			}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The bookmark item is added only when the station's stream URL is not yet in the bookmark
		// table; the action bar gets the same title and colours in every branch.
		MenuInflater inflater = getMenuInflater();
		
		// With extras, the lookup uses the extras stream; without them, it uses stream_save as
		// read in onResume.
		if (extras != null)
		{
			stream = extras.getString("stream");
			
			if(isBookmark(stream)==true )
				{
					ActionBar actionBar = getActionBar();
					actionBar.setHomeButtonEnabled(false);
					actionBar.setDisplayHomeAsUpEnabled(false);
					actionBar.setTitle("Bookmark this station ?");
					actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_maina)));
					actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
				}else
				{
					ActionBar actionBar = getActionBar();
					actionBar.setHomeButtonEnabled(false);
					actionBar.setDisplayHomeAsUpEnabled(false);
					actionBar.setTitle("Bookmark this station ?");
					actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_maina)));
					actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
					inflater.inflate(R.menu.bookmark, menu);
				}
		}else
		{
			if(isBookmark(stream_save)==true )
				{
					ActionBar actionBar = getActionBar();
					actionBar.setHomeButtonEnabled(false);
					actionBar.setDisplayHomeAsUpEnabled(false);
					actionBar.setTitle("Bookmark this station ?");
					actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_maina)));
					actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
				}else
				{
					if(isBookmark(stream_save)==true )
					{
						ActionBar actionBar = getActionBar();
						actionBar.setHomeButtonEnabled(false);
						actionBar.setDisplayHomeAsUpEnabled(false);
						actionBar.setTitle("Bookmark this station ?");
						actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_maina)));
						actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
						inflater.inflate(R.menu.bookmark, menu);
					}
				}
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Bookmarking stores the extras-derived fields, so it reflects the station this screen was
		// launched with.
		switch (item.getItemId()) {
	    case R.id.bookmark:
			    dataBase = mHelper.getWritableDatabase();
	            ContentValues values = new ContentValues();
			 
	            values.put(dbBookmark.KEY_STATION, radioname);
	            values.put(dbBookmark.KEY_FREKUENSI, frekuensi);
	            values.put(dbBookmark.KEY_SALURAN, saluran);
	            values.put(dbBookmark.KEY_GENRE, genre);
	            values.put(dbBookmark.KEY_DAERAH, daerah);
	            values.put(dbBookmark.KEY_URLSTREAM, stream);
	            values.put(dbBookmark.KEY_GAMBAR, image_station);
	            
	             // insert returns -1 when the row could not be written, which selects the failure
	             // toast.
	             if(dataBase.insert(dbBookmark.TABLE_NAME, null, values)!=-1){
	             		Toast.makeText(Player.this, "Bookmarked!", Toast.LENGTH_SHORT).show();
		             }else{
		             	Toast.makeText(Player.this, "Something wrong", Toast.LENGTH_SHORT).show();
		             	}
	            dataBase.close();
	            
	            displayInterstitial();
				// Finishing and restarting the same Intent rebuilds the menu, and isBookmark then
				// finds the new row and leaves the bookmark item out.
				finish();
				
		        startActivity(getIntent());
		        return true;
		    default:
		        return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Upper-cases the first character and every character that follows whitespace, leaving the
	 * rest untouched: "roots radio fm" becomes "Roots Radio Fm" and "rOOTS" becomes "ROOTS". An
	 * empty string throws ArrayIndexOutOfBoundsException at index 0.
	 */
	public static final String upperCaseAllFirst(String value) {
		
	    char[] array = value.toCharArray();
	    // Uppercase first letter.
	    array[0] = Character.toUpperCase(array[0]);
	 
	    // Uppercase all letters that follow a whitespace character.
	    for (int i = 1; i < array.length; i++) {
	        if (Character.isWhitespace(array[i - 1])) {
	            array[i] = Character.toUpperCase(array[i]);
	        }
	    }
	 
	    // Result.
	    return new String(array);
	}

	/**
	 * Counts rows whose iurlstream equals the key, records the answer in udah_bookmark and returns
	 * it, opening and closing the database on each call. String.valueOf turns a null key into
	 * "null", so a null key matches only a stored literal "null".
	 */
	private boolean isBookmark(String key_name)
    {
		dataBase = mHelper.getWritableDatabase();
        Cursor mCursor = dataBase.rawQuery("SELECT * FROM userRadioBookmarkOffline WHERE iurlstream=?", new String[]{String.valueOf(key_name)});
        if (mCursor.getCount() > 0) {udah_bookmark = true; }
        else {udah_bookmark = false; }
        mCursor.close();
        dataBase.close();
        return udah_bookmark;
   	}
	
	@Override
	public void onPause() {
		// The receiver is left registered while paused, so broadcasts still update the views and
		// preferences in the background.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		// This is where the receiver registered in onResume is finally released.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
	
	/**
	 * Called after a ready-station broadcast and after a bookmark; when no ad has loaded yet,
	 * nothing is shown and nothing is retried here.
	 */
	public void displayInterstitial() {
	  // If Ads are loaded, show Interstitial else show nothing.
	  if (interstitial.isLoaded()) {
		  interstitial.show();
	  }
	}
	
	@Override
	public void onBackPressed() {
		// With extras, finishing returns to the caller; without extras, MainActivity is started
		// explicitly before finishing.
		extras = getIntent().getExtras();
		if (extras != null)
		{
			finish();
		}else
		{
			Intent intent = new Intent(Player.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
