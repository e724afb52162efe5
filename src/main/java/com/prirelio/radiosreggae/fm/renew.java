/*
 * Splash screen that, when online, downloads the station list JSON with Volley and rebuilds the
 * dbMain table from it in one transaction. It also fills the public static arrays with the same
 * data before opening MainActivity. With no connection or on a request error, it opens
 * MainActivity at once and shows a toast. Every path finishes this Activity, so back never returns
 * to the splash.
 */
package com.prirelio.radiosreggae.fm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class renew extends Activity{
	private JSONArray stations = null;
	String namaapps;
	TextView txtName;
	private String json;
	Context context = this;
	Boolean isInternetPresent = false;
	ConnectionDetector cd;
	/**
	 * Parallel arrays indexed by a station's position in the JSON array; they are static so they
	 * outlive this Activity and are replaced on each successful parse.
	 */
	public static String[] names, imgs, genres, salurans, frekuensis, daerahs, urls;
	
	private dbMain mHelper;
	private SQLiteDatabase dataBase;
	 
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.splash);
        
        txtName = (TextView) findViewById(R.id.textView2);
        txtName.setText(getResources().getString(R.string.app_name));
     
        cd = new ConnectionDetector(renew.this);
		isInternetPresent = cd.isConnectingToInternet();
		
		if(isInternetPresent)
		{  
	        mHelper = new dbMain(renew.this); 
	         // getting JSON string from URL
	        final StringRequest stringRequest = new StringRequest(getResources().getString(R.string.urlmain), new Response.Listener<String>() {
	        @Override
	        public void onResponse(String response) {
	        	// id is left out, so each row gets the next auto-incremented value.
	        	String sql = "INSERT OR REPLACE INTO "+dbMain.TABLE_NAME+" ("+dbMain.KEY_STATION+","+dbMain.KEY_FREKUENSI+","+dbMain.KEY_SALURAN+","+dbMain.KEY_GENRE+","+dbMain.KEY_DAERAH+","+dbMain.KEY_URLSTREAM+","+dbMain.KEY_GAMBAR+") VALUES (?, ?, ?, ?, ?, ?, ?)";
          		
	      		dataBase = mHelper.getWritableDatabase();
		        // The delete and all inserts commit together only if setTransactionSuccessful is
		        // reached; a JSONException skips it, so endTransaction rolls back the delete and
		        // the old catalogue stays.
		        dataBase.beginTransactionNonExclusive();
		        dataBase.execSQL("delete from userPrireLio");
			    SQLiteStatement stmt = dataBase.compileStatement(sql);

	            try {
	            	// The response must be an object with a "station" array whose elements each
	            	// have name, frekuensi, saluran, genre, daerah, url and img; a missing key
	            	// throws and aborts the whole load.
	            	JSONObject jsontoDb = new JSONObject(response);
	    	    	stations = jsontoDb.getJSONArray("station");
	    	    	names = new String[stations.length()];
	    	    	imgs = new String[stations.length()];
	    	    	genres = new String[stations.length()];
	    	    	salurans = new String[stations.length()];
	    	    	frekuensis = new String[stations.length()];
	    	    	daerahs = new String[stations.length()];
	    	    	urls = new String[stations.length()];

	    	    	for (int i = 0; i < stations.length(); i++) 
	    	    	{
	    	    			JSONObject jo = stations.getJSONObject(i);
		    	    	
		    	    		names[i] = jo.getString("name");
		    	    		frekuensis[i] = jo.getString("frekuensi");
		    	    		salurans[i] = jo.getString("saluran");
		    	    		genres[i] = jo.getString("genre");
		    	    		daerahs[i] = jo.getString("daerah");
		    	    		urls[i] = jo.getString("url");
		    	    	
		    	    		imgs[i] = jo.getString("img");
		    	    		// One specific placeholder image URL is stored as empty, so Player
		    	    		// shows its bundled icon instead.
		    	    		if(imgs[i].equals("http://statics.streema.com/img/radios/radio.placeholder.75.png")){
		    	    		imgs[i]="";
		    	    		}
		    	    
			    		//(istation,ifrekuensi,isaluran,igenre,idaerah,iurlstream,igambar)
			    		stmt.bindString(1, names[i].trim());
			    		stmt.bindString(2, frekuensis[i].trim());
			    		stmt.bindString(3, salurans[i].trim());
			    		stmt.bindString(4, genres[i].trim());
			    		stmt.bindString(5, daerahs[i].trim());
			    		stmt.bindString(6, urls[i].trim());
			    		stmt.bindString(7, imgs[i].trim());
			    		// Values are trimmed before binding, and clearBindings resets the compiled
			    		// statement for the next row.
			    		stmt.execute();
			    		stmt.clearBindings();
	    	    	}
	    	    	
	    	    	dataBase.setTransactionSuccessful();

	            } catch (JSONException e) {
	                e.printStackTrace();
	            } finally {
	            	// Runs on success and failure alike, so the statement and database are always
	            	// closed.
	            	stmt.close();
	 	    	    dataBase.endTransaction();
	 	    	    dataBase.close();
	            }
	            
	        	// MainActivity opens after both a successful parse and a failed one.
	        	Intent i = new Intent(renew.this, MainActivity.class);
				startActivity(i);
				finish();
	        }
	        },
	        new Response.ErrorListener() {
	                @Override
	                public void onErrorResponse(VolleyError error) {
	                	Intent i = new Intent(renew.this, MainActivity.class);
	                	startActivity(i);
	                	finish();
	                	Toast.makeText(renew.this, "No Connections!", Toast.LENGTH_LONG).show();
	                }
	        }
	        );
	        
	        // A fresh request queue is created for each launch of this screen.
	        RequestQueue requestQueue = Volley.newRequestQueue(renew.this);
	        requestQueue.add(stringRequest);
        }else
		{
        	Intent i = new Intent(renew.this, MainActivity.class);
			startActivity(i);
			finish();
			Toast.makeText(renew.this, "No Connections!", Toast.LENGTH_LONG).show();
		}
	}
}
