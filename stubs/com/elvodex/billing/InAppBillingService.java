/*
 * STAND-IN for the Market in-app billing service, which is not part of this project and is not
 * rebuilt here. It keeps the members SettingsActivity calls and answers as the store would,
 * through the project's own ResponseHandler: billing is supported, and nothing has been paid for
 * (a purchase request is cancelled by the buyer, a restore finds nothing). Only a test's own call
 * to setPurchaseState makes the store report an item as bought, refunded or cancelled.
 */
package com.elvodex.billing;

import android.content.Context;

import com.elvodex.billing.Consts.PurchaseState;
import com.elvodex.billing.Consts.ResponseCode;

import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService {

	private static final Map<String, PurchaseState> sPurchaseStates = new LinkedHashMap<String, PurchaseState>();

	private Context mContext;

	/** For tests only: what the store reports for the item from now on (null: never bought). */
	public static synchronized void setPurchaseState(String productId, PurchaseState state) {
		if (state == null) {
			sPurchaseStates.remove(productId);
		} else {
			sPurchaseStates.put(productId, state);
		}
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public boolean checkBillingSupported() {
		ResponseHandler.checkBillingSupportedResponse(true);
		return true;
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		RequestPurchase request = new RequestPurchase();
		PurchaseState state;
		synchronized (InAppBillingService.class) {
			state = sPurchaseStates.get(productId);
		}
		if (state == null) {
			ResponseHandler.responseCodeReceived(request, ResponseCode.RESULT_USER_CANCELED);
		} else {
			ResponseHandler.responseCodeReceived(request, ResponseCode.RESULT_OK);
			report(productId, state, developerPayload);
		}
		return true;
	}

	public boolean restoreTransactions() {
		Map<String, PurchaseState> states;
		synchronized (InAppBillingService.class) {
			states = new LinkedHashMap<String, PurchaseState>(sPurchaseStates);
		}
		ResponseHandler.responseCodeReceived(new RestoreTransactions(), ResponseCode.RESULT_OK);
		for (Map.Entry<String, PurchaseState> entry : states.entrySet()) {
			report(entry.getKey(), entry.getValue(), null);
		}
		return true;
	}

	private void report(String productId, PurchaseState state, String developerPayload) {
		ResponseHandler.purchaseResponse(mContext, state, productId, "order-" + productId,
				System.currentTimeMillis(), developerPayload);
	}

	public void unbind() {
		mContext = null;
	}

	/** A request to buy one item. */
	public class RequestPurchase {
	}

	/** A request for the list of items bought earlier. */
	public class RestoreTransactions {
	}
}
