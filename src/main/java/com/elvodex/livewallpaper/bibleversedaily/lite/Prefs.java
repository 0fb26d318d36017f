/*
 * Holds static helpers that read and write the default SharedPreferences shared with the wallpaper
 * service, and is also the full settings screen. Lite mode applies when the class's package
 * contains ".lite" and InAppUtils does not verify an upgrade; it limits backgrounds to indexes 0
 * and 1, turns cycling off and fixes the cycle interval and Bible version. The build's SKU comes
 * from a string resource and is compared against the SKU constants. On screen, the enable_cycle
 * checkbox decides whether the single background picker or the cycle interval is enabled.
 */
package com.elvodex.livewallpaper.bibleversedaily.lite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.format.DateUtils;

import com.elvodex.billing.InAppUtils;

import java.util.Random;

public class Prefs
	extends PreferenceActivity
	implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * Derived from PRO_PACKAGE_NAME; with the value given, IS_LW is true and IS_SS false.
	 */
	public static final boolean IS_SS
		= Prefs.PRO_PACKAGE_NAME.contains(".screensaver.");
	public static final boolean IS_LW
		= Prefs.PRO_PACKAGE_NAME.contains(".livewallpaper.");
	
	public static final boolean MASTER_DEBUG = false;
	public static final String PRO_PACKAGE_NAME = "com.elvodex.livewallpaper.bibleversedaily";
	public static final String LITE_PACKAGE_NAME = "com.elvodex.livewallpaper.bibleversedaily.lite";
	
	public static final String SKU_NS = "ns";
	public static final String SKU_AZ = "az";
	public static final String SKU_SE = "se";
	public static final String SKU_MK = "mk";
	public static final String SKU_BN = "bn";
	public static final String SKU_VZ = "vz";
	
	// Hard coded background choices
	public static final int BG_FREE_01 = 0;
	public static final int BG_FREE_02 = 1;	
	/**
	 * Marks last_verse_update_time as never written.
	 */
	public static long NOT_SET = -1;
	
	Preference backgroundPref;
	CheckBoxPreference enabledCyclePref;
	ListPreference cycleIntervalPref;	
	Preference getMore;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// Lite version uses a separate settings screen
		if (isLite(this)) {
			// Lite users are sent to SettingsActivity.
			startActivity(new Intent(this, SettingsActivity.class));
			finish();
		}

		setTitle(String.format(getString(R.string.settings_title), getString(R.string.app_name)));
		
		// Load the XML resource
		addPreferencesFromResource(R.xml.settings);
		// Keeps the enabled states in step with the checkbox; unregistered in onDestroy.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		enabledCyclePref = (CheckBoxPreference) findPreference("enable_cycle");
		cycleIntervalPref = (ListPreference) findPreference("cycle_interval");
		
		backgroundPref = findPreference("background_picker");
		backgroundPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(Prefs.this, BackgroundPickerActivity.class));
				// Returning false leaves the default click handling in place.
				return false;
			}
		});
		
		getMore = findPreference("get_more");
		getMore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				String url = getResources().getString(R.string.get_more_live_wallpapers_url);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				return false;
			}
		});
		
		handlePrefVisibility();
		
		// SE and BN builds drop the "other" section from the screen.
		if (Prefs.isSeSku(this) || Prefs.isBnSku(this)) {
			PreferenceScreen prefScreen = (PreferenceScreen) findPreference("settings");
			prefScreen.removePreference(findPreference("other"));
		}
	}

	private void handlePrefVisibility() {
		if (enabledCyclePref.isChecked()) {
			backgroundPref.setEnabled(false);
			cycleIntervalPref.setEnabled(true);
		} else {
			backgroundPref.setEnabled(true);
			cycleIntervalPref.setEnabled(false);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Release listeners
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		
		super.onDestroy();
	}
	
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		handlePrefVisibility();
	}
	
	static boolean isLitePackagename() {
		// The class name carries the package, so this is true whenever the package path contains
		// ".lite".
		return Prefs.class.getName().indexOf(".lite") >= 0;
	}
	
	
	// BILLING
	static String getSkuName(Context context) {
		return context.getString(R.string.sku_name);
	}
	
	static boolean isMkSku(Context context) {
		return getSkuName(context).equals(SKU_MK);
	}
	
	static boolean isVzSku(Context context) {
		return getSkuName(context).equals(SKU_VZ);
	}
	
	static boolean isSeSku(Context context) {
		return getSkuName(context).equals(SKU_SE);
	}
	
	static boolean isBnSku(Context context) {
		return getSkuName(context).equals(SKU_BN);
	}
	
	
	static boolean isLite(Context context) {
		return isLitePackagename() && !InAppUtils.verifiedAppUpgrade(context);
	}
	
	
	/**
	 * Lite clamps any non-free stored index to BG_FREE_01, e.g. a stored 5 reads as 0.
	 */
	public static int getBackgroundIndex(Context context) {
		int bgIndex = PreferenceManager.getDefaultSharedPreferences(context).getInt("background_v2", 0);
		
		if (isLite(context) && (bgIndex != BG_FREE_01 && bgIndex != BG_FREE_02)) {
			bgIndex = BG_FREE_01;
		}
		
		return bgIndex;
	}
	
	public static int getBackgroundResId(Context context) {
		int[] bgResIds = ResourceManager.getResourceIds(R.array.bg_array);
		return bgResIds[getBackgroundIndex(context)];
	}
	
	public static int setBackgroundIndex(Context context, int bgNumber) {
		int[] bgResIds = ResourceManager.getResourceIds(R.array.bg_array);
		
		// Out of range falls back to 0: with ten backgrounds, 12 or -1 becomes 0; on lite, 7 also
		// becomes 0, while 1 is kept.
		if (bgNumber < 0 || bgNumber >= bgResIds.length) {
			bgNumber = 0;
		}
		
		if (isLite(context) && (bgNumber != BG_FREE_01 && bgNumber != BG_FREE_02)) {
			bgNumber = BG_FREE_01;
		}
		
		// commit writes synchronously, so the returned index is already stored.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("background_v2", bgNumber).commit();
		return bgNumber;
	}
	
	public static boolean getEnableCycle(Context context) {
		// Always false on lite, whatever is stored.
		return (!isLite(context)) ? 
			PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enable_cycle", false) : false;
	}
	
	public static long getCycleInterval(Context context) {
		// Lite is fixed at one hour; otherwise the stored string is parsed, and Long.valueOf
		// throws on non-numeric text.
		return isLite(context) ?
			60 * 60 * 1000 : Long.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("cycle_interval", "3600000"));
	}
	
	public static String getBibleVersion(Context context) {
		return isLite(context) ? 
			"31" : PreferenceManager.getDefaultSharedPreferences(context).getString("bible_version", "31");
	}
	
	public static int getPreloadedVerseId(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("preloaded_verse_id", -1);
	}
	
	public static long getPreloadedVerseIdUpdateTime(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong("preloaded_verse_update_hour", 0);
	}
	
	public static long getLastVerseUpdateTime(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong("last_verse_update_time", NOT_SET);
	}
	
	public static void setLastVerseUpdateTime(Context context, long timeMillis) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("last_verse_update_time", timeMillis).commit();
	}
	
	public static boolean shouldUpdateVerse(Context context) {
		// True when no update was ever recorded or the last one was not today.
		return getLastVerseUpdateTime(context) == NOT_SET || !DateUtils.isToday(getLastVerseUpdateTime(context));
	}
	
	public static int getUpdateHour(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		// 2000 is the "never chosen" sentinel; a random hour from 0 to 23 is then picked once and
		// stored, so each install gets its own fixed hour.
		if (prefs.getInt("update_hour", 2000) == 2000) {
			SharedPreferences.Editor editor = prefs.edit();
			int newHour = new Random(System.currentTimeMillis()).nextInt(24);
			editor.putInt("update_hour", newHour);
			editor.commit();
		}
		
		return prefs.getInt("update_hour", 5);
	}
}
