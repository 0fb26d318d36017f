/*
 * Drives the lite SettingsActivity through the in-app upgrade. Each test sets the app_upgrade
 * purchase state on InAppBillingService and starts the screen, which checks for earlier purchases
 * on start. It then reads what InAppUtils stored under KEY and CHECK, and whether Prefs still
 * reports lite. tearDown destroys the screen and clears the static purchase state so the tests
 * stay independent.
 */
package com.elvodex.livewallpaper.bibleversedaily.lite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.elvodex.billing.Consts.PurchaseState;
import com.elvodex.billing.InAppBillingService;
import com.elvodex.billing.InAppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InAppUpgradeTest {
	private static final String KEY = "key_com.elvodex.livewallpaper.bibleversedaily.app_upgrade";
	private static final String CHECK = "check_com.elvodex.livewallpaper.bibleversedaily.app_upgrade";

	private final Context context = RuntimeEnvironment.getApplication();
	private ActivityController<SettingsActivity> controller;

	/**
	 * controller is set only by startSettings, so every test must start the screen at least once
	 * or tearDown fails on null.
	 */
	@After
	public void tearDown() {
		controller.destroy();
		InAppBillingService.setPurchaseState("app_upgrade", null);
	}

	private SettingsActivity startSettings() {
		controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		return controller.get();
	}

	private void clickFullVersion(SettingsActivity activity) {
		activity.findViewById(R.id.button_full_version).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void unpaidStoreLeavesTheAppLite() {
		SettingsActivity activity = startSettings();
		// The toast comes from the restore check run at start; with no purchase state set,
		// clicking the full version button changes nothing.
		assertEquals("Checking for previously purchased content...", ShadowToast.getTextOfLatestToast());

		clickFullVersion(activity);
		assertTrue(Prefs.isLite(context));
		assertTrue(activity.findViewById(R.id.button_full_version).isEnabled());
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void purchaseStoresTheUpgradeAndOpensTheFullSettings() {
		SettingsActivity activity = startSettings();
		// The state is set after start, so the restore at start found nothing and only the click
		// buys the upgrade.
		InAppBillingService.setPurchaseState("app_upgrade", PurchaseState.PURCHASED);
		clickFullVersion(activity);

		assertFalse(InAppUtils.getInAppPrefs(context).getString(KEY, "").isEmpty());
		assertTrue(InAppUtils.verifiedAppUpgrade(context));
		assertFalse(Prefs.isLite(context));
		assertEquals(Prefs.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		Prefs prefs = Robolectric.setupActivity(Prefs.class);
		assertFalse(prefs.isFinishing());
		assertNotNull(prefs.findPreference("bible_version"));
	}

	@Test
	public void earlierPurchaseIsRestoredWhenBillingIsSupported() {
		// The state is set before start, so the restore on start finds the purchase and the screen
		// closes without a click.
		InAppBillingService.setPurchaseState("app_upgrade", PurchaseState.PURCHASED);
		SettingsActivity activity = startSettings();
		assertTrue(InAppUtils.verifiedAppUpgrade(context));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refundRemovesTheUpgrade() {
		InAppBillingService.setPurchaseState("app_upgrade", PurchaseState.PURCHASED);
		startSettings();
		assertTrue(InAppUtils.verifiedAppUpgrade(context));
		// A full install accepts index 5 and returns it; after the refund the same call returns 0.
		assertEquals(5, Prefs.setBackgroundIndex(context, 5));
		// The first screen is destroyed here because startSettings overwrites controller and
		// tearDown destroys only the last one.
		controller.destroy();

		// The restore at the second start sees the refund and removes the stored upgrade.
		InAppBillingService.setPurchaseState("app_upgrade", PurchaseState.REFUNDED);
		startSettings();
		assertFalse(InAppUtils.getInAppPrefs(context).contains(KEY));
		assertTrue(Prefs.isLite(context));
		// lite shows only the first two backgrounds, and stores no other
		assertEquals(0, Prefs.getBackgroundIndex(context));
		assertEquals(0, Prefs.setBackgroundIndex(context, 5));
	}

	@Test
	public void tamperedCheckDoesNotVerify() {
		InAppBillingService.setPurchaseState("app_upgrade", PurchaseState.PURCHASED);
		startSettings();
		SharedPreferences prefs = InAppUtils.getInAppPrefs(context);
		String check = prefs.getString(CHECK, "");

		// Three changes that must each fail verification: the last eight Base64 characters of the
		// check replaced, a check that is not Base64 output at all, and the original check paired
		// with a different key.
		prefs.edit().putString(CHECK, check.substring(0, check.length() - 8) + "AAAAAAA=").commit();
		assertFalse(InAppUtils.verifiedAppUpgrade(context));
		prefs.edit().putString(CHECK, "not obfuscated").commit();
		assertFalse(InAppUtils.verifiedAppUpgrade(context));
		prefs.edit().putString(CHECK, check).putString(KEY, "another key").commit();
		assertFalse(InAppUtils.verifiedAppUpgrade(context));
	}
}
