/*
 * Downloads two JSON configuration files, a master file and a house file, whose URLs come from
 * string resources, and parses them into MasterFileGO and HouseFileGO with the libGDX Json reader.
 * Each successful download is re-serialized and stored in a private SharedPreferences file. The
 * constructor reloads those cached copies, so data can be available before any network call
 * finishes. Consumers register through the get*Listener methods and getInterstitialInterval. Each
 * of these stores its listener and calls it at once if data is already loaded. The download tasks
 * call the same stored listeners again when fresh data arrives.
 */
package com.symenia.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.symenia.games.puzzlecollection.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

public class MasterFileManager
{
	Activity activity;
	String masterFileUri;
	String houseFileUri;
	Json json;
	MasterFileListener bannerMasterFileListener;
	MasterFileListener interstitialMasterFileListener;
	HouseFileListener bannerHouseFileListener;
	HouseFileListener interstitialHouseFileListener;
	MasterFileGO masterFileGO;
	HouseFileGO houseFileGO;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEdit;
	/**
	 * Preference keys for the two cached files. The constructor reads these keys and the download
	 * tasks write them, so both sides must use the same keys.
	 */
	String PREFS_MASTER_FILE = "MASTER_FILE";
	String PREFS_HOUSE_FILE = "HOUSE_FILE";
	InterstitialIntervalListener interstitialIntervalListener;
	
	public MasterFileManager(Activity activity)
	{
		this.activity = activity;
		json = new Json();
		json.setOutputType(JsonWriter.OutputType.json);
		
		// The preference file name is built from the package name, so each app keeps its own
		// cache.
		prefs = activity.getSharedPreferences(activity.getPackageName() + ".banner_interstitial_master_file", Context.MODE_PRIVATE);
        prefsEdit = prefs.edit();
        
        // A file is parsed only when its key exists. On a first run both fields stay null, so
        // registered listeners are not called until a download completes.
        if(prefs.contains(PREFS_MASTER_FILE))
        {
	        String fileString = prefs.getString(PREFS_MASTER_FILE, null);
	        masterFileGO = json.fromJson(MasterFileGO.class, fileString);
        }
        if(prefs.contains(PREFS_HOUSE_FILE))
        {
	        String fileString = prefs.getString(PREFS_HOUSE_FILE, null);
	        houseFileGO = json.fromJson(HouseFileGO.class, fileString);
        }
	}
	
	/**
	 * Starts two independent AsyncTasks, one per file, and they may finish in either order. Any
	 * exception, from the network or from parsing, is only printed. The field then keeps its
	 * earlier value, either the cached copy or null.
	 */
	public void obtainMasterFile()
	{
		AsyncTask<String, Void, Object> pd = new AsyncTask<String, Void, Object>()
		{
			@Override
			protected Object doInBackground(String... params)
			{
				masterFileUri = activity.getString(R.string.master_file);
				HttpURLConnection conn = null;
				try
				{
					// BufferedReader.readLine drops line terminators, so the response body is
					// joined into one string without newlines.
					String fileString = "";
				    URL url = new URL(masterFileUri);
				    conn = (HttpURLConnection)url.openConnection();
				    conn.setRequestProperty("Content-Type", "application/json");
				    
				    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		            
				    String str;
		            while ((str = reader.readLine()) != null)
		            {
		                fileString += str;
		            }
		            reader.close();
		            
		            // Parsing happens before the cache is written. If fromJson throws, the catch
		            // skips storing and notifying, and the previous cached copy stays intact.
		            masterFileGO = json.fromJson(MasterFileGO.class, fileString);
		            // The parsed object is stored as re-serialized JSON rather than the raw body.
		            // The constructor reads it back with the same Json output settings.
		            prefsEdit.putString(PREFS_MASTER_FILE, json.prettyPrint(masterFileGO));
		            prefsEdit.commit();
		            
		            // These callbacks run on the AsyncTask's background thread, not the UI thread.
		            if(bannerMasterFileListener != null)
		            	bannerMasterFileListener.masterFileObtained(masterFileGO);
		            if(interstitialMasterFileListener != null)
		            	interstitialMasterFileListener.masterFileObtained(masterFileGO);
		            if(interstitialIntervalListener != null)
		            {
		            	// Every entry whose app equals this package name triggers a callback. Two
		            	// matching entries give two calls, and no match gives none.
		            	for(int i = 0; i < masterFileGO.interstitial.size; i++)
		            	{
		            		if(masterFileGO.interstitial.get(i).app.equals(activity.getPackageName()))
		            		{
		            			interstitialIntervalListener.interstitialIntervalObtained(masterFileGO.interstitial.get(i).interstitialInterval);
		            		}
		            	}
		            }
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if(conn != null)
						conn.disconnect();
				}
				return null;
			}
		};
		// The string argument is not read by doInBackground.
		pd.execute("");
		
		// Follows the same download, parse, cache and notify steps for the house file, but has no
		// interval callback. Its result is always null.
		AsyncTask<String, Void, Objects> pdhouse = new AsyncTask<String, Void, Objects>()
		{
			@Override
			protected Objects doInBackground(String... params)
			{
				HttpURLConnection conn = null;
				try
				{
					houseFileUri = activity.getString(R.string.house_file);
					
					String fileString = "";
					URL url = new URL(houseFileUri);
				    conn = (HttpURLConnection)url.openConnection();
				    conn.setRequestProperty("Content-Type", "application/json");
				    
				    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		            
				    String str;
		            while ((str = reader.readLine()) != null)
		            {
		                fileString += str;
		            }
		            reader.close();
		            
		            houseFileGO = json.fromJson(HouseFileGO.class, fileString);
		            prefsEdit.putString(PREFS_HOUSE_FILE, json.prettyPrint(houseFileGO));
		            prefsEdit.commit();
		            
		            if(bannerHouseFileListener != null)
		            	bannerHouseFileListener.houseFileObtained(houseFileGO);
		            if(interstitialHouseFileListener != null)
		            	interstitialHouseFileListener.houseFileObtained(houseFileGO);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if(conn != null)
						conn.disconnect();
				}
				return null;
			}
		};
		pdhouse.execute("");
	}
	
	/**
	 * Registers rather than returns: the new listener replaces any earlier one in this slot. It is
	 * called immediately when a master file is already loaded, from the cache or from a finished
	 * download.
	 */
	public void getBannerMasterFileListener(MasterFileListener bannerMasterFileListener)
	{
		this.bannerMasterFileListener = bannerMasterFileListener;
		if(masterFileGO != null)
			bannerMasterFileListener.masterFileObtained(masterFileGO);
	}
	
	/**
	 * Same register-then-deliver pattern as the banner slot, but with a separate field, so banner
	 * and interstitial listeners are held independently.
	 */
	public void getInterstitialMasterFileListener(MasterFileListener interstitialMasterFileListener)
	{
		this.interstitialMasterFileListener = interstitialMasterFileListener;
		if(masterFileGO != null)
			interstitialMasterFileListener.masterFileObtained(masterFileGO);
	}
	
	/**
	 * Stores the banner house-file listener and delivers houseFileGO right away if it is already
	 * non-null.
	 */
	public void getBannerHouseFileListener(HouseFileListener bannerHouseFileListener)
	{
		this.bannerHouseFileListener = bannerHouseFileListener;
		if(houseFileGO != null)
			bannerHouseFileListener.houseFileObtained(houseFileGO);
	}
	
	/**
	 * Stores the interstitial house-file listener and delivers houseFileGO right away if it is
	 * already non-null.
	 */
	public void getInterstitialHouseFileListener(HouseFileListener interstitialHouseFileListener)
	{
		this.interstitialHouseFileListener = interstitialHouseFileListener;
		if(houseFileGO != null)
			interstitialHouseFileListener.houseFileObtained(houseFileGO);
	}
	
	public interface MasterFileListener
	{
		void masterFileObtained(MasterFileGO masterFileGO);
	}
	
	public interface HouseFileListener
	{
		void houseFileObtained(HouseFileGO houseFileGO);
	}
	
	/**
	 * Stores the listener for later downloads and scans any loaded master file for entries
	 * matching this package name. Each match delivers its interstitialInterval.
	 */
	public void getInterstitialInterval(InterstitialIntervalListener interstitialIntervalListener)
	{
		this.interstitialIntervalListener = interstitialIntervalListener;
		if(masterFileGO != null)
    	{
        	for(int i = 0; i < masterFileGO.interstitial.size; i++)
        	{
        		if(masterFileGO.interstitial.get(i).app.equals(activity.getPackageName()))
        		{
        			interstitialIntervalListener.interstitialIntervalObtained(masterFileGO.interstitial.get(i).interstitialInterval);
        		}
        	}
    	}
	}
}
