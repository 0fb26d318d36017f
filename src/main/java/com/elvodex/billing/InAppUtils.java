package com.elvodex.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Utility class with static methods to help with in-app purchases.
 *
 */
public class InAppUtils {
	
	private static final String LOGTAG = "InAppUtils";
	
	public static SharedPreferences getInAppPrefs(Context context) {
		return context.getSharedPreferences("in_app_purchases", Context.MODE_PRIVATE);		
	}
	
	static void updateInAppPrefs(Context context, Consts.PurchaseState purchaseState, String productId, String orderId, long purchaseTime, String developerPayload) {
		SharedPreferences prefs = getInAppPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		
		// refunded or canceled purchases lose their stored key
		if ((purchaseState == Consts.PurchaseState.REFUNDED)
				|| (purchaseState == Consts.PurchaseState.CANCELED)) {
				// Removing both entries means verifyPref later finds the empty defaults, so the
				// product reads as unverified.
				editor.remove("key_com.elvodex.livewallpaper.bibleversedaily." + productId);
				editor.remove("check_com.elvodex.livewallpaper.bibleversedaily." + productId);
				editor.commit();
		} else {
			// Any state other than refunded, canceled or purchased leaves the stored entries
			// unchanged.
			if (purchaseState == Consts.PurchaseState.PURCHASED) {
				// store a random key together with its obfuscated copy for later verification
				AESObfuscator obfuscator = getObfuscator(context);
				// Each purchase event makes a new UUID, so a repeated event replaces both entries
				// with a new matching pair.
				String key = UUID.randomUUID().toString();
				editor.putString("key_com.elvodex.livewallpaper.bibleversedaily." + productId, key);
				String check = obfuscator.obfuscate(key);
				editor.putString("check_com.elvodex.livewallpaper.bibleversedaily." + productId, check);
				editor.commit();
			}
		}
	}

	/**
	 * True only when the product id app_upgrade has a stored key and a check that match.
	 */
	public static boolean verifiedAppUpgrade(Context context) {
		return verifyPref(context, "app_upgrade");
	}
	
	private static boolean verifyPref(Context context, String item) {
		boolean verified = false;
		
		SharedPreferences prefs = getInAppPrefs(context);
		String key = prefs.getString("key_com.elvodex.livewallpaper.bibleversedaily." + item, "");
		String check = prefs.getString("check_com.elvodex.livewallpaper.bibleversedaily." + item, "");

		if (!(key.equals("")) && !(check.equals("")) ) {
			try {
				verified = (key.equals((getObfuscator(context)).unobfuscate(check)));
			} catch (ValidationException e) {
				try {
					verified = (key.equals((getObfuscator(context)).unobfuscate(check)));
				} catch (Exception ex) {
					verified = false;
				}
			} catch (Exception e) {
				verified = false;
			}

		}
		return verified;
	}
	
	private static AESObfuscator getObfuscator(Context context) {
		AESObfuscator aesObfuscator = null;
		
		if (AESObfuscator.isReady()) {
			aesObfuscator = new AESObfuscator("", "");
		} else {
		    final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		    final String deviceId;
		    	
		    	// Without a TelephonyManager or a device id, a fixed string is used instead.
		    	// ANDROID_ID gets the same treatment below.
		    	if ((tm != null) && (tm.getDeviceId() != null)) {
		    		deviceId = tm.getDeviceId();
		    	} else {
		    		deviceId = "nodeviceid758gab70as14h8sd8f9sf";
		    	}
		    
		    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		    if (null == androidId) androidId = "noandroidid0239547sbqeif12357a";
	
		    String deviceHash = deviceId + androidId;
		    aesObfuscator = new AESObfuscator(context.getPackageName(), deviceHash);
		}
	    
		return aesObfuscator;
	}
	
}
