/*
 * Bridges payment's BillingAgent to Amazon's in-app purchasing. The constructor registers this
 * object as the PurchasingService listener. doPurchase records each request id with the caller's
 * context, and onPurchaseResponse looks that context up and removes it, then sends success with
 * the receipt's SKU and id, or failure with the status name. Both methods are synchronized on this
 * object, so the pending map is never changed by both at once.
 */
package com.welnevex.online;

import android.app.Activity;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.turbulenz.turbulenz.payment;

import java.util.HashMap;
import java.util.Map;

/**
 * The Amazon store's BillingAgent: payment's purchases go to Amazon's purchasing service, and
 * each answer goes back to payment with the purchase's context.
 */
public class amazonbilling implements payment.BillingAgent, PurchasingListener
{
	static void _log (String msg) { Log.i ("oyk-amazonbilling", msg); }
	static void _error (String msg) { Log.e ("oyk-amazonbilling", "!! " + msg); }

	// Purchases waiting for Amazon's answer, by request id, with their context.
	final Map<RequestId, Long> m_pending = new HashMap<RequestId, Long> ();

	public amazonbilling (Activity activity)
	{
		// Registered with the application context, so the listener is not tied to this activity's
		// instance.
		PurchasingService.registerListener (activity.getApplicationContext (), this);
	}

	public synchronized boolean doPurchase (String sku, long context)
	{
		_log ("doPurchase: " + sku);
		// purchase returns its request id at once, and Amazon's answer arrives later in
		// onPurchaseResponse under the same id.
		m_pending.put (PurchasingService.purchase (sku), context);
		return true;
	}

	public synchronized void onPurchaseResponse (PurchaseResponse response)
	{
		// Removing the entry means each request is answered once; a response whose id is not
		// pending is logged and sends nothing to payment.
		Long context = m_pending.remove (response.getRequestId ());
		if (context == null)
		{
			_error ("onPurchaseResponse: unknown request: " + response.getRequestId ());
			return;
		}

		_log ("onPurchaseResponse: " + response.getRequestStatus ());
		if (response.getRequestStatus () == PurchaseResponse.RequestStatus.SUCCESSFUL)
		{
			Receipt receipt = response.getReceipt ();
			payment.sendPurchaseSuccess (receipt.getSku (), receipt.getReceiptId (), context);
		}
		else
			payment.sendPurchaseFailure (response.getRequestStatus ().toString (), context);
	}
}
