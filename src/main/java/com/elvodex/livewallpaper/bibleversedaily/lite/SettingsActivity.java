package com.elvodex.livewallpaper.bibleversedaily.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.elvodex.billing.Consts.PurchaseState;
import com.elvodex.billing.Consts.ResponseCode;
import com.elvodex.billing.InAppBillingService;
import com.elvodex.billing.InAppBillingService.RequestPurchase;
import com.elvodex.billing.InAppBillingService.RestoreTransactions;
import com.elvodex.billing.InAppUtils;
import com.elvodex.billing.PurchaseObserver;
import com.elvodex.billing.ResponseHandler;

public class SettingsActivity extends Activity {
	private static final String LOGTAG = "SettingsActivity";
	Activity thisActivity = this;
	
	private Button buttonFullVersion;
	private Button buttonScene;
	private Button buttonMoreWallpapers;
	private Button buttonClose;
	
	private String skuMarketPrefix;
	
    /**
     * Handler on the UI thread, used by the purchase observer and for the
     * purchase state change timeout.
     */
    private Handler mHandler = null;

    /**
     * The observer used to receive asynchronous billing updates.
     */
    private InAppPurchaseObserver mInAppPurchaseObserver = null;
    
    private InAppBillingService mBillingService = null;
    
    private boolean isBillingSupported = false;
    
    /**
     * Ten seconds after an accepted purchase request, the timeout runnable forces a restore.
     */
    private static final int PURCHASE_STATE_CHANGED_TIMEOUT_MILLIS = 1000 * 10;

    /** The runnable to call when waiting for a purchase state change times out. */
    private Runnable mPurchaseStateChangedTimeoutRunnable = new Runnable() {
    	// Runs only if no purchase state change arrived within the timeout, and asks billing to
    	// resend the purchase list.
    	public void run() {
            Log.i(LOGTAG, "timeout waiting for purchase state change");
            
            Log.i(LOGTAG, "Forcing a check for purchased content...");
            mBillingService.restoreTransactions();
    	}
    };
	
	@Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
    	// NOTE: this class should only be used in the free version!
		if (!Prefs.isLite(this)) {
			finish();
		}
        
    	// hide title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
    	setContentView(R.layout.settings_activity_layout);
    	// PURCHASE STUFF
    	String skuName = getString(R.string.sku_name);
    	skuMarketPrefix = getString(R.string.sku_market_prefix);
    	// The handler, observer and billing service exist only for this SKU; every later use of
    	// them is guarded by the same check.
    	if (Prefs.isMkSku(this)) {
	        // Create the handler, which is a simple way to pass events from the
	        // network thread (where PurchaseObserver runs) into the UI thread.
	        mHandler = new Handler();
	        // Create an observer that notifies us of changes in purchase state.
	        // This constructor requires that the Handler be created in the UI
	        // thread.
	        mInAppPurchaseObserver = new InAppPurchaseObserver(mHandler);
	        // Create a service that communicates with Android Market on our
	        // behalf.
	        createService();
	
	        // Ensure that in-app billing is supported.
	        ResponseHandler.register(mInAppPurchaseObserver);
	        // isBillingSupported starts false and is set true only by onBillingSupported, so
	        // purchases fall back to the market page until that callback arrives.
	        if (!mBillingService.checkBillingSupported()) {
	            isBillingSupported = false;
	        }
    	}
    	
    	buttonFullVersion = (Button) findViewById(R.id.button_full_version);
    	buttonScene = (Button) findViewById(R.id.button_scene);
    	/*
    	 * Hides the full version button when there is no SKU or no market
    	 * prefix for this distribution.
    	 */
    	if (skuName.equals(Prefs.SKU_NS) || skuMarketPrefix.equals("")) {
        	buttonFullVersion.setVisibility(View.GONE);
		}
    	buttonMoreWallpapers = (Button) findViewById(R.id.button_more_wallpapers);
    	buttonClose = (Button) findViewById(R.id.button_close);
    	
    	// open the select scene screen
    	buttonScene.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(thisActivity, BackgroundPickerActivity.class);
				startActivity(intent);
			}
    	});
    	
		// purchase the full version
    	buttonFullVersion.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Both in-app billing and a confirmed support callback are required; otherwise, or
				// when the request cannot be created, the market page is opened.
				if (Prefs.isMkSku(SettingsActivity.this) && isBillingSupported) {
			        if (!mBillingService.requestPurchase("app_upgrade", null)) {
			            // We were unable to create the purchase request, so open the market page instead.
                        openSkuMarketToPro();
			        }
				} else {
                    openSkuMarketToPro();
				}
			}
		});
		
		// open the "more live wallpapers" URL
		buttonMoreWallpapers.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                Context context = getApplicationContext();
                String urlString = 
                        context.getResources().getString(R.string.get_more_live_wallpapers_url);

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(urlString));
				thisActivity.startActivity(i);
				thisActivity.finish();
			}
		});

		// close settings activity
		buttonClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				thisActivity.finish();
			}
		});
    }

    /**
     * Both URLs name the full package, not this lite package. The activity finishes after
     * launching the browser or market.
     */
    private void openSkuMarketToPro() {
        String skuMarketUrl = null;
        if (Prefs.isVzSku(this)) {
            skuMarketUrl = 
                    "http://apps.example/tools/vz_id_map.php?rd=true" +
                    "&package_name=com.elvodex.livewallpaper.bibleversedaily";
        } else {
            skuMarketUrl = skuMarketPrefix + "com.elvodex.livewallpaper.bibleversedaily";
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(skuMarketUrl));
        thisActivity.startActivity(i);
        thisActivity.finish();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// Refreshes the buy button each time the screen becomes visible, so it reflects a purchase
    	// made while away.
    	if (Prefs.isMkSku(this)) {
    		handleFullVersionButtonState();
    	}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Only the market SKU created the handler and observer, so mHandler is non-null here.
    	if (Prefs.isMkSku(this)) {
	        // Release the billing service, the observer and the UI handler.
	        removeService();
	        // The service is unbound before the observer is unregistered; the pending timeout is
	        // cancelled so it cannot call the released service.
	        ResponseHandler.unregister(mInAppPurchaseObserver);
	        mInAppPurchaseObserver = null;
	        mHandler.removeCallbacks(mPurchaseStateChangedTimeoutRunnable);
	        mHandler = null;
    	}
    }
    
    /** 
     * Create the service where we will handle the communication between the app 
     * and the Android Market for the in-app billing. 
     */
    private void createService() {
        // Creates the service once; repeat calls keep the existing instance.
        if (mBillingService == null) {
            mBillingService = new InAppBillingService();
            mBillingService.setContext(this);
        }
    }

    /** 
     * Clean up the service where we handled the communication between the app and
     * the Android Market for the in-app billing. 
     */
    private void removeService() {
        if (mBillingService != null) {
            mBillingService.unbind();
            mBillingService = null;
        }
    }
    
    private void handleFullVersionButtonState() {
    	// if full version is already purchased, make the buy button not active
    	buttonFullVersion.setEnabled(!InAppUtils.verifiedAppUpgrade(SettingsActivity.this));
    }
    
	// RESTORE
    /**
     * Sends a RESTORE_TRANSACTIONS request to get the list of purchased items
     * for this user.
     */
    private void restoreInAppPrefs() {
        // Needs mBillingService; called only from onBillingSupported, which runs only when billing
        // was set up.
        mBillingService.restoreTransactions();
        Log.i(LOGTAG, "Checking for previously purchased content...");
        Toast.makeText(SettingsActivity.this, "Checking for previously purchased content...", Toast.LENGTH_LONG).show();
    }
    
    /**
     * A {@link PurchaseObserver} is used to get callbacks when Android Market sends
     * messages to this application so that we can update the UI.
     */
    private class InAppPurchaseObserver extends PurchaseObserver {
        public InAppPurchaseObserver(Handler handler) {
            super(SettingsActivity.this, handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
            // Restores earlier purchases as soon as billing is confirmed, before marking it
            // supported.
            if (supported) {
                restoreInAppPrefs();
                isBillingSupported = true;
            } else {
                isBillingSupported = false;
            }
        }

        @Override
        public void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
            // Any state change means the market answered, so the pending timeout is no longer
            // needed.
            mHandler.removeCallbacks(mPurchaseStateChangedTimeoutRunnable);
            handleFullVersionButtonState();
            if (purchaseState == PurchaseState.PURCHASED) {
            	if (itemId.equals("app_upgrade")) {
            		Toast.makeText(SettingsActivity.this, "App has been upgraded!", Toast.LENGTH_LONG).show();
            		
            		Intent i;
            		// Opens the full settings screen: Prefs for a live wallpaper, or a
            		// ProjectPrefs class looked up by name for a screensaver. This activity
            		// finishes in every case.
            		if (Prefs.IS_LW) {
            			i = new Intent(SettingsActivity.this, Prefs.class);
                		startActivity(i);
            		} else if (Prefs.IS_SS) {
            			try {
            				i = new Intent(SettingsActivity.this, Class.forName(getPackageName() + ".ProjectPrefs"));
            				startActivity(i);
            			} catch (ClassNotFoundException e) {
            				Log.e(LOGTAG, "error finding upgraded settings for screensaver", e);
            				
            			}
            		} else {
            			Log.e(LOGTAG, "error finding upgraded settings");
            		}
            		finish();
            	}
            }
        }

        @Override
        public void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode) {
            // The timeout is reset rather than stacked, so repeated requests leave only one
            // pending check.
            if (responseCode == ResponseCode.RESULT_OK) {
                mHandler.removeCallbacks(mPurchaseStateChangedTimeoutRunnable);
                mHandler.postDelayed(mPurchaseStateChangedTimeoutRunnable, PURCHASE_STATE_CHANGED_TIMEOUT_MILLIS);
            } else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
            	// user cancelled; nothing to do
            } else if (responseCode == ResponseCode.RESULT_SERVICE_UNAVAILABLE) {
            	Toast.makeText(SettingsActivity.this, "No network connection", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onRestoreTransactionsResponse(RestoreTransactions request,
                ResponseCode responseCode) {
            // A successful restore makes the forced restore from the timeout unnecessary.
            if (responseCode == ResponseCode.RESULT_OK) {
                // Remove the background timeout
                mHandler.removeCallbacks(mPurchaseStateChangedTimeoutRunnable);
            } else if (responseCode == ResponseCode.RESULT_SERVICE_UNAVAILABLE) {
            	Toast.makeText(SettingsActivity.this, "No network connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
}
