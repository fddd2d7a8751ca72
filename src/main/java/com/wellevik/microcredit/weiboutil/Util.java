/*
 * Reports whether the device has an active network by asking the system ConnectivityManager;
 * checkNet simply delegates to hasConnectedNetwork.
 */
package com.wellevik.microcredit.weiboutil;

import android.content.Context;
import android.net.ConnectivityManager;

public class Util {
	
	public static boolean checkNet(Context context)
	{
		return hasConnectedNetwork(context);
	}

    public static boolean hasConnectedNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing service or a null active network both give false rather than throwing.
        return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null;
    }
}
