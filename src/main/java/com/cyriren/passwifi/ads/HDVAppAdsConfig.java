/*
 * Plain data holder for the ad settings, serialised to and from JSON with Gson by
 * HDVAppAdsConfigManager, so its field names act as the JSON keys. It holds the chosen network for
 * each ad slot, the unit keys for each network and slot, and the popup timing. The constructor
 * fills in default network choices and keys, but config_ads starts null, which
 * AdsFullScreen.showAds treats as no popup.
 */
package com.cyriren.passwifi.ads;

public class HDVAppAdsConfig {

	private int review_status;
	private AdsNetworkNew ads_network_new;
	private AdsKey key;
	/**
	 * Left null by the constructor; it is only filled when set or when present in the stored JSON.
	 */
	private AdsConfig config_ads;
	
	public HDVAppAdsConfig() {
		ads_network_new = new AdsNetworkNew();
		key = new AdsKey();
	}
	
	public int getReview_status() {
		return review_status;
	}

	public void setReview_status(int review_status) {
		this.review_status = review_status;
	}

	public AdsNetworkNew getAds_network_new() {
		return ads_network_new;
	}

	public void setAds_network_new(AdsNetworkNew ads_network_new) {
		this.ads_network_new = ads_network_new;
	}

	public AdsKey getKey() {
		return key;
	}

	public void setKey(AdsKey key) {
		this.key = key;
	}
	
	public AdsConfig getConfig_ads() {
		return config_ads;
	}
	
	public void setConfig_ads(AdsConfig config_ads) {
		this.config_ads = config_ads;
	}

	/**
	 * Network name for each slot; both default to admob, the value that AdsFullScreen and
	 * Thumbnail compare against.
	 */
	public class AdsNetworkNew {
		private String banner;
		private String popup;
		
		public AdsNetworkNew() {
			banner = "admob";
			popup = "admob";
		}
		public String getBanner() {
			return banner;
		}
		public void setBanner(String banner) {
			this.banner = banner;
		}
		public String getPopup() {
			return popup;
		}
		public void setPopup(String popup) {
			this.popup = popup;
		}
	}
	
	/**
	 * Ad unit keys, one item per network, each holding a banner and a popup unit id.
	 */
	public class AdsKey {
		private AdsNetworkKeyItem admob;
		private AdsNetworkKeyItem facebook;
		
		public AdsKey() {
			admob = new AdsNetworkKeyItem();
			facebook = new AdsNetworkKeyItem();
		}
		public AdsNetworkKeyItem getAdmob() {
			return admob;
		}
		public void setAdmob(AdsNetworkKeyItem admob) {
			this.admob = admob;
		}
		public AdsNetworkKeyItem getFacebook() {
			return facebook;
		}
		public void setFacebook(AdsNetworkKeyItem facebook) {
			this.facebook = facebook;
		}
	}
	
	public class AdsNetworkKeyItem {
		private String banner;
		private String popup;
		
		public AdsNetworkKeyItem() {
			banner = "YOUR_BANNER_AD_UNIT_ID";
			popup = "YOUR_POPUP_AD_UNIT_ID";
		}
		public String getBanner() {
			return banner;
		}
		public void setBanner(String banner) {
			this.banner = banner;
		}
		public String getPopup() {
			return popup;
		}
		public void setPopup(String popup) {
			this.popup = popup;
		}
	}
	
	/**
	 * Popup timing in seconds, read by AdsFullScreen: time_start_show_popup applies before the
	 * first popup, and offset_time_show_popup after each open or close. Both default to 0, which
	 * means no wait at all.
	 */
	public class AdsConfig {
		
		private int time_start_show_popup;
		private int offset_time_show_popup;
		
		public int getTime_start_show_popup() {
			return time_start_show_popup;
		}
		public void setTime_start_show_popup(int time_start_show_popup) {
			this.time_start_show_popup = time_start_show_popup;
		}
		public int getOffset_time_show_popup() {
			return offset_time_show_popup;
		}
		public void setOffset_time_show_popup(int offset_time_show_popup) {
			this.offset_time_show_popup = offset_time_show_popup;
		}
	}
}
