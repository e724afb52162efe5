/*
 * Shows the radio stations bookmarked in a local SQLite table as a searchable list, with the row
 * count in the action bar. onResume calls displayData, which reads every row into SampleData
 * objects and hands them to handleBookmarkList; that builds a SampleAdapter and reapplies the
 * current search text. Tapping a row opens a Play/Delete dialog: Play starts Player with the
 * station's fields when a network is connected, and Delete removes the row through the database
 * handle that displayData opened, then reloads. A banner ad and an interstitial are requested in
 * onCreate, and the interstitial is shown after a play or delete only if it has finished loading.
 */
package com.prirelio.radiosreggae.fm;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class MainBookmark extends Activity{
    
	
	int count =0;
	Boolean isInternetPresent = false;
	private ArrayList<String> userId = new ArrayList<String>();
	private ArrayList<String> user_name = new ArrayList<String>();
	private ArrayList<String> user_image = new ArrayList<String>();
	private ArrayList<String> user_genre = new ArrayList<String>();
	private ArrayList<String> user_sutradara = new ArrayList<String>();
	private ArrayList<String> user_tipe = new ArrayList<String>();
	private ArrayList<String> user_status = new ArrayList<String>();
	private ArrayList<String> user_rilis = new ArrayList<String>();
	private ArrayList<String> user_terbit = new ArrayList<String>();
	private ArrayList<String> user_url = new ArrayList<String>();
	private ArrayList<String> user_episode = new ArrayList<String>();
	
	

	/**
	 * Created in onCreate and closed in onDestroy; each displayData call takes its writable
	 * database from it.
	 */
	private dbBookmark mHelper;
	/**
	 * Holds the handle from the most recent displayData call. The Delete action reuses it, which
	 * works because rows can only be tapped after displayData has run.
	 */
	private SQLiteDatabase dataBase;
	private SQLiteDatabase dbdel;
	private ListView userList;
	private SampleAdapter sampleAdapter;
	private ArrayList<SampleData> sampleList;
	private List<SampleData> sampleData;
	TextView emptyText;
	
	private EditText etSearch;


	Context ctx = this;
	
	private AdRequest adRequest;
	private AdView adView;
	private InterstitialAd interstitial;
	private AlertDialog.Builder build;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.listview_bookmark);
			
		
		// One AdRequest serves both the banner and the interstitial. Loading the interstitial here
		// gives it time to be ready before the first play or delete.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.inter));

		adView = (AdView)findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();

		
		adView.loadAd(adRequest);
		interstitial.loadAd(adRequest);
			
					
		mHelper = new dbBookmark(this);

		

		emptyText = (TextView) findViewById(R.id.textView1);
		userList = (ListView) findViewById(R.id.listView);
		etSearch = (EditText) findViewById(R.id.et_search);
		
		// The list, the empty message and the search box all start hidden; displayData decides
		// which ones to show from the row count.
		userList.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);
		etSearch.setVisibility(View.GONE);
		
		
		etSearch.setSingleLine(true);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
           
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
           
            @Override
            public void afterTextChanged(Editable s) {
                // The search box is only made visible when rows exist, and by then an adapter has
                // been created. filter lowercases its argument again, so the result is the same.
                String text = etSearch.getText().toString().toLowerCase(Locale.getDefault());
                sampleAdapter.filter(text);
            }
        });


	}



	/**
	 * Reloads everything on each call: it queries the table, sets the title, toggles the views,
	 * rebuilds the list and adapter, then closes the cursor.
	 */
	private void displayData() {

		dataBase = mHelper.getWritableDatabase();

		// Rows come back sorted by the istation column, so the list is ordered by that column's
		// value.
		Cursor mCursor = dataBase.rawQuery(
				"SELECT * FROM userRadioBookmarkOffline order by istation", null);

		String total = Integer.toString(mCursor.getCount());
		
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		// With three stored rows, for example, the title reads "(3) Bookmarked".
		actionBar.setTitle("("+total+") "+"Bookmarked");
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_maina))); 
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
 


		// With no rows, only the empty text shows and no adapter is rebuilt, so the search box
		// stays hidden.
		if(mCursor.getCount() == 0){

			emptyText.setVisibility(View.VISIBLE);
			etSearch.setVisibility(View.GONE);
			userList.setVisibility(View.GONE);
			
		}else{
			
			userList.setVisibility(View.VISIBLE);
			etSearch.setVisibility(View.VISIBLE);
			
			emptyText.setVisibility(View.GONE);
			sampleData = new ArrayList<SampleData>();

			if (mCursor.moveToFirst()) {
				
				do{

					// Columns are looked up by name, so their order in the table does not matter.
					String ids = mCursor.getString(mCursor.getColumnIndex("id"));
					String names = mCursor.getString(mCursor.getColumnIndex("istation"));
					String frekuensis = mCursor.getString(mCursor.getColumnIndex("ifrekuensi"));
					String salurans=mCursor.getString(mCursor.getColumnIndex("isaluran"));
					String genres = mCursor.getString(mCursor.getColumnIndex("igenre"));
					String daerahs = mCursor.getString(mCursor.getColumnIndex("idaerah"));

					String urlstreams = mCursor.getString(mCursor.getColumnIndex("iurlstream"));
					String gambars = mCursor.getString(mCursor.getColumnIndex("igambar"));

					sampleData.add(new SampleData(ids, names, frekuensis, salurans,genres, daerahs, urlstreams , gambars));

				} while (mCursor.moveToNext());

			}
			handleBookmarkList(sampleData);
		}

		// Only the cursor is closed here. The dataBase handle stays open because the Delete action
		// in the row dialog still needs it.
		mCursor.close();


	}

	/**
	 * Copies each record into a fresh list and attaches a new adapter on the UI thread, filtered by
	 * the search box's text. Any exception, such as a null field reaching toString, is printed, and
	 * no adapter is set for that load.
	 */
	private void handleBookmarkList(final List<SampleData>  sampleData) {
		this.sampleData = sampleData;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {

					sampleList = new ArrayList<SampleData>();
					
					for (int i = 0; i < sampleData.size(); i++) {
						sampleList.add(new SampleData(
								sampleData.get(i).getId().toString(), 
								sampleData.get(i).getName().toString(),
								sampleData.get(i).getFrekuensi().toString(),
								sampleData.get(i).getSaluran().toString(),
								sampleData.get(i).getGenre().toString(),
								sampleData.get(i).getDaerah().toString(),

								sampleData.get(i).getUrl().toString(),
								sampleData.get(i).getImg().toString()));
						
					}

					
							
					sampleAdapter = new SampleAdapter(MainBookmark.this, sampleList);
					
					userList.setAdapter(sampleAdapter);
					// Reapplying the current search text keeps a filtered view in place after a
					// delete reloads the list.
					sampleAdapter.filter(etSearch.getText().toString());
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}
	
	
	/**
	 * Backs the ListView. It keeps the full set of records passed in and a visible subset that
	 * filter rebuilds in place.
	 */
	public class SampleAdapter extends BaseAdapter {

        
        
		LayoutInflater inflater;
        /**
         * This is the same list object given to the constructor, so filter's clear and refill
         * change that caller's list too.
         */
        List<SampleData> sampleData = null;
        /**
         * A snapshot of every record, taken at construction. Each filter call rebuilds the visible
         * list from this copy.
         */
        ArrayList<SampleData> arraylist = null;
        Context context;

        public SampleAdapter(Context context, List<SampleData> sampleData) {
            this.context = context;
            this.sampleData = sampleData;
            arraylist = new ArrayList<SampleData>();
            arraylist.addAll(sampleData);
        }

        @Override
        public int getCount() {
            return sampleData.size();
        }

        @Override
        public Object getItem(int position) {
            return sampleData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the index of the first element equal to the item at this position, as
            // List.indexOf defines equality.
            return sampleData.indexOf(getItem(position));
        }

        
        
        /**
         * Holds a row's child views so they can be stored on the row with setTag.
         */
        public class ViewHolder {
            TextView txtName;
            TextView txtGenre;
            ImageView image;
            RelativeLayout rL;
        }

        /**
         * Inflates a new row on each call. It sets the image, name and genre, then attaches a
         * click handler bound to this position in the visible list.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

        	
        	View view = null;
        	
        	ViewHolder holder = null;
            
        	LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        	if (null == view) {
                view = mInflater.inflate(R.layout.listview_item, null, false);

                holder = new ViewHolder();
                holder.rL = (RelativeLayout) view.findViewById(R.id.main);
                holder.txtName = (TextView) view.findViewById(R.id.name);
                holder.txtGenre = (TextView) view.findViewById(R.id.genre);
                holder.image = (ImageView) view.findViewById(R.id.gambar);
                

                view.setTag(holder);

            } else {

                holder = (ViewHolder) view.getTag();
            }


        	if (position % 2 == 1) {
            	holder.rL.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1AFFFFFF")));
            } else {
            	holder.rL.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1AFFFFFF")));
            }

        	// An empty image string shows the bundled icon as the background; any other value is
        	// loaded into the image view by Glide.
        	if (sampleData.get(position).getImg().equals("")) {
				holder.image.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon));
			} else {

				Glide.with(MainBookmark.this)
				.load(sampleData.get(position).getImg())
				.into(holder.image);
			}
          
            
            holder.txtName.setText(sampleData.get(position).getName());
            holder.txtGenre.setText(sampleData.get(position).getGenre());



            // The handler captures position, which indexes the filtered list. So the dialog acts
            // on the row the user sees, even while a search is active.
            view.setOnClickListener(new View.OnClickListener() {

                Intent intent = null;

                @Override
                public void onClick(View v) {

                	// The option order must match the switch below: index 0 plays and index 1
                	// deletes.
                	CharSequence options[] = new CharSequence[] {"Play", "Delete"};

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainBookmark.this);
                    builder.setTitle(sampleData.get(position).getName());
                    builder.setItems(options, new DialogInterface.OnClickListener() {


						public void onClick(DialogInterface dialog, int which) {
                            // the user clicked on options[which]


                            switch (which) {
                            case 0:

                                ConnectivityManager cn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo nf = cn.getActiveNetworkInfo();
                                // Playback starts only when an active network is reported and
                                // connected; otherwise a toast is shown and nothing is launched.
                                if (nf != null && nf.isConnected() == true) {

                                    // Player receives every station field as a string extra under
                                    // the keys below.
                                    Intent i = new Intent(MainBookmark.this, Player.class);

                                    i.putExtra("radioname", sampleData.get(position).getName());
                                    i.putExtra("stream", sampleData.get(position).getUrl());
                                    i.putExtra("genre", sampleData.get(position).getGenre());
                                    i.putExtra("image_station", sampleData.get(position).getImg());
                                    i.putExtra("frekuensi", sampleData.get(position).getFrekuensi());
                                    i.putExtra("saluran", sampleData.get(position).getSaluran());
                                    i.putExtra("daerah", sampleData.get(position).getDaerah());

                                    startActivity(i);
                                    displayInterstitial();
                                  

                                } else {
                                    Toast.makeText(MainBookmark.this,getString(R.string.no_play), Toast.LENGTH_LONG).show();
                                }

                                break;
                            case 1:

                                // Deletes the row whose id matches this record, using the handle
                                // opened by the latest displayData. The call that follows
                                // re-queries the table, so the title count and the list update.
                                dataBase.delete("userRadioBookmarkOffline", "id=" + sampleData.get(position).getId(), null);
                                displayData();
                                displayInterstitial();

                                break;

                            default:
                                break;
                            }

                        }
                    });
                    builder.show();

                }
            });

            return view;
        }

		/**
		 * Matching is a case-insensitive substring test on the station name only. For example,
		 * "roots" keeps "Roots FM" but drops "Dub Radio", and an empty string restores every
		 * record.
		 */
		public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            sampleData.clear();
            if (charText.length() == 0) {
                sampleData.addAll(arraylist);
            } 
            else
            {
                for (SampleData st : arraylist) {
                    if (st.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        sampleData.add(st);
                    }
                }
            }
            // Tells the ListView to redraw, since the visible list was changed in place.
            notifyDataSetChanged();
        }


              
    }
	
	
	
    /**
     * Builds a market: URI for this package and searches the apps that can handle it for the
     * Google Play Store package (com.android.vending).
     */
    public static void openAppRating(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        boolean marketFound = false;

        // Every activity that can view the market URI is returned. The loop takes the first one
        // belonging to the Play Store package and stops there.
        final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(goToMarket, 0);
        for (ResolveInfo otherApp : otherApps) {
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                // open in a new task, resetting that task if needed
                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // this make sure only the Google Play app is allowed to
                // intercept the intent
                goToMarket.setComponent(componentName);
                context.startActivity(goToMarket);
                marketFound = true;
                break;

            }
        }

        // if GP not present on device, open web browser
        if (!marketFound) {
            Uri webAddress = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
            Intent webIntent = new Intent(Intent.ACTION_VIEW, webAddress);
            context.startActivity(webIntent);
        }
    }


	@Override
	public void onResume() {
		
		// onResume also follows onCreate, so this loads the list on first display as well as on
		// return from Player.
		displayData();
		
		adView.resume();
		
		super.onResume();
	}


	@Override
	public void onPause() {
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
		// Closes the helper's open databases, including the handle that displayData stored.
		mHelper.close();

		super.onDestroy();
	}
	
	
	/**
	 * Does nothing if the interstitial has not finished loading, so a play or delete never waits
	 * on an ad.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

}
