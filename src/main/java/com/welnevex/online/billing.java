/*
 * Sets up in-app payments for the therunactivity: payment callbacks are run through the activity's
 * postToRenderer, and an Amazon billing agent is supplied only when the app store is "amazon",
 * otherwise null.
 */
package com.welnevex.online;

import com.welnevex.core.therunactivity;
import com.turbulenz.turbulenz.payment;

public class billing extends payment
{
	public static boolean initialize (final therunactivity activity, int purchaseRequestCode)
	{
		String appStore = activity.getAppStore ();

		CallbackHandler cbHandler = new CallbackHandler ()
			{
				public void post (Runnable r)
				{
					activity.postToRenderer (r);
				}
			};

		BillingAgent agent = null;
		if ("amazon".equals (appStore))
			agent = new amazonbilling (activity);

		return payment.initialize (activity, purchaseRequestCode // int
				, cbHandler, agent);
	}
}
