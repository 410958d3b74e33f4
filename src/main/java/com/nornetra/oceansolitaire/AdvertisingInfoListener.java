/*
 * Callback through which the advertising ID info is handed to an implementer.
 */
package com.nornetra.oceansolitaire;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public interface AdvertisingInfoListener {
	public void onInfoReceived(AdvertisingIdClient.Info adInfo);
}
