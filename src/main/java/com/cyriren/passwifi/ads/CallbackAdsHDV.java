/*
 * Callbacks telling a showAds caller whether the popup was clicked.
 */
package com.cyriren.passwifi.ads;

public interface CallbackAdsHDV {
	public void onNotClick();
	public void onAdsClicked();
	public void onAdsOpened();
}
