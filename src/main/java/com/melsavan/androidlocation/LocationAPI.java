/*
 * Picks the newest last-known fix among the enabled providers through the SDK's application
 * context.
 */
package com.melsavan.androidlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.melsavan.SdkContext;

/** The newest position any enabled provider still knows, or null (also without location permission). */
public class LocationAPI {
	public static Location getLastKnownLocation() {
		LocationManager lm = (LocationManager) SdkContext.getInstance().getContext()
				.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		// Passing true lists only enabled providers.
		for (String provider : lm.getProviders(true)) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				// The later getTime wins, e.g. fixes at 1000 and 2000 keep 2000.
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			} catch (SecurityException e) {
				// A refused provider ends the search with null, dropping any fix already found.
				return null;
			}
		}
		return best;
	}
}
