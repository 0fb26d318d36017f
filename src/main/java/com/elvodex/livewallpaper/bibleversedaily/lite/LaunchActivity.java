package com.elvodex.livewallpaper.bibleversedaily.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

import com.elvodex.livewallpaper.nook.NookMain;

/**
 * Entry screen that sends the user to this wallpaper's preview, the general chooser, or NookMain
 * on the bn SKU, and closes itself when that screen returns.
 */
public class LaunchActivity extends Activity {
	private static final Class MAIN_LW_CLASS = LiveWallpaperService.class;

	// Intent action and extra used to open the preview of a specific live wallpaper
	private static final String MY_ACTION_CHANGE_LIVE_WALLPAPER =
		"android.service.wallpaper.CHANGE_LIVE_WALLPAPER";
	private static final String MY_EXTRA_LIVE_WALLPAPER_COMPONENT =
		"android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT";
	
	private int REQUEST_CODE = 1;
	/**
	 * Cleared when the preview or chooser could not be started, so onActivityResult does not close
	 * the error dialog; its Ok button finishes instead.
	 */
	private boolean okToFinish = true;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// The bn SKU skips the wallpaper screens entirely.
		if (Prefs.isBnSku(this)) {
			Intent intent = new Intent(this, NookMain.class);
			startActivity(intent);
			finish();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// JELLY_BEAN and later can open the preview of this exact wallpaper; older versions
			// only offer the full chooser.
			try {
				ComponentName baseLiveWallpaperComponentName = new ComponentName(this, MAIN_LW_CLASS);
				Intent intent  = new Intent();
				intent.setAction(MY_ACTION_CHANGE_LIVE_WALLPAPER);
				intent.putExtra(MY_EXTRA_LIVE_WALLPAPER_COMPONENT, baseLiveWallpaperComponentName);
				startActivityForResult(intent, REQUEST_CODE);
			} catch (Exception e) {
				// Problem loading live wallpaper so keep this Activity open
				// and show an error dialog.
				okToFinish = false;
				printErrorAlert();
			}
		} else {
			// Show a toast to assist user navigation
			String appName = getResources().getString(R.string.service_name);
			// The chooser lists every installed wallpaper, so the toast names the entry to pick.
			Spanned toastMessage =
				Html.fromHtml("<br/><br/><big><big>You are now in the <b>Live Wallpaper Menu</b>.<br/><br/><br/>Choose <i>\"" + appName + "\"</i> to start the live wallpaper." + "</big></big>" + "<br/><br/>");
			Toast toast = Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.BOTTOM, 5, 5);
			toast.show();
			
			// 1) Display list of Live Wallpapers installed on the user's device
			// 2) Then show user a preview of the live wallpaper and give them
			// an opportunity to select or cancel and return to this Activity 
			try {
				Intent intent  = new Intent();
				intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				startActivityForResult(intent, REQUEST_CODE);
			} catch (Exception e) {
				// Problem loading live wallpaper so keep this Activity open
				// and show an error dialog.
				okToFinish = false;
				// Cancelled so the toast does not linger over the error dialog.
				toast.cancel();
				printErrorAlert();
			}
		}
	}
	
	
	/**
	 * Same intent choice as onCreate, for callers elsewhere; nothing is caught here, so callers
	 * must handle startActivity failing when no activity matches.
	 */
	public static Intent getLwPickerOrPreviewIntent(Context context) {
		Intent intent = new Intent();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ComponentName baseLiveWallpaperComponentName = new ComponentName(context, MAIN_LW_CLASS);
			intent.setAction(MY_ACTION_CHANGE_LIVE_WALLPAPER);
			intent.putExtra(MY_EXTRA_LIVE_WALLPAPER_COMPONENT, baseLiveWallpaperComponentName);
		} else {
			intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		}
		
		return intent;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code closes this screen, whether the wallpaper was set or cancelled.
		if (requestCode == REQUEST_CODE && okToFinish) {
			finish();		
		}
	}
	
	private void printErrorAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Problem Loading Live Wallpaper");
		builder.setMessage("Your device might not support live wallpapers. " +
			"Check to see if your device supports live wallpapers by doing the " +
			"following:\n\nHome > Menu > Wallpaper > Live Wallpapers\n");
		builder.setCancelable(true);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
}
