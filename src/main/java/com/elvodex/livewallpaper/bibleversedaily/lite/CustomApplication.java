/*
 * Application subclass that keeps static access to itself and to one shared Random. On creation it
 * registers itself as a listener on the default SharedPreferences, and that callback does nothing.
 * The static getters return null until onCreate has run.
 */
package com.elvodex.livewallpaper.bibleversedaily.lite;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Random;

public class CustomApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	private static final String TAG = "CustomApplication";
	    private static CustomApplication instance;
	    
	    /**
	     * One generator for the whole process, created in onCreate.
	     */
	    private static Random generator;
	     
	    
	    public void onCreate() {
	        super.onCreate();
		
	        CustomApplication.instance =  this;
	        generator = new Random();
	        
	    	// Set up a listener whenever a key changes
	    	PreferenceManager.getDefaultSharedPreferences(CustomApplication.this).registerOnSharedPreferenceChangeListener(this);	
	    	
	       
	    }
	    
	    public static CustomApplication getApplication() {
			return instance;
		}
	    
	    public static Random getGenerator() {
			return generator;
		}
	     
	    public static Context getContext(){
	        return CustomApplication.instance;
	    }

	    /**
	     * Undoes the registration made in onCreate; onTerminate calls this.
	     */
	    public void unloadApp() {
	    	
	    	PreferenceManager
			.getDefaultSharedPreferences(CustomApplication.this)
			.unregisterOnSharedPreferenceChangeListener(this);	
	    }

	    public void onTerminate() {
	    	super.onTerminate();
	    	unloadApp();
	    }			
	    
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
				String key) {
		}    
}
