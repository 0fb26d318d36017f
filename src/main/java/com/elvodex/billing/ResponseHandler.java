/*
 * Keeps a single static observer slot, which register overwrites, and forwards each billing answer
 * to it through its post methods. With no observer registered, answers are dropped, except
 * purchase state changes, which purchaseResponse first writes through InAppUtils.
 */
package com.elvodex.billing;

import android.content.Context;

import com.elvodex.billing.Consts.PurchaseState;
import com.elvodex.billing.Consts.ResponseCode;
import com.elvodex.billing.InAppBillingService.RequestPurchase;
import com.elvodex.billing.InAppBillingService.RestoreTransactions;

/**
 * Passes the store's answers from the billing service to the registered PurchaseObserver. A
 * purchase state change is stored first, so the upgrade is kept even when no screen observes it.
 */
public class ResponseHandler {

	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	/**
	 * Clears only when the same observer is passed, so a screen that unregisters after a newer one
	 * registered leaves the newer one in place.
	 */
	public static synchronized void unregister(PurchaseObserver observer) {
		if (sPurchaseObserver == observer) {
			sPurchaseObserver = null;
		}
	}

	static synchronized void checkBillingSupportedResponse(boolean supported) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postBillingSupported(supported);
		}
	}

	static synchronized void responseCodeReceived(RequestPurchase request, ResponseCode responseCode) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postRequestPurchaseResponse(request, responseCode);
		}
	}

	static synchronized void responseCodeReceived(RestoreTransactions request, ResponseCode responseCode) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postRestoreTransactionsResponse(request, responseCode);
		}
	}

	static void purchaseResponse(Context context, PurchaseState purchaseState, String productId,
			String orderId, long purchaseTime, String developerPayload) {
		// Storage happens outside the lock, so register, unregister and the other forwards do not
		// wait on it; the quantity forwarded below is always 1.
		InAppUtils.updateInAppPrefs(context, purchaseState, productId, orderId, purchaseTime, developerPayload);

		synchronized (ResponseHandler.class) {
			if (sPurchaseObserver != null) {
				sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, 1, purchaseTime, developerPayload);
			}
		}
	}
}
