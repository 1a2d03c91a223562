/*
 * Lists the vendors held by the shared VendorService in a ListView and shows a full-screen ad when
 * the screen is created. onCreate gives the adapter the full vendor list. Every resume hands it a
 * fresh findAll result, so changes made while the screen was away show when it returns.
 */
package com.cyriren.passwifi.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.cyriren.passwifi.ads.AdsFullScreen;
import com.vmbpro.wifianalyzer.R;
import com.vrem.wifianalyzer.MainContext;
import com.vrem.wifianalyzer.vendor.VendorAdapter;
import com.vrem.wifianalyzer.vendor.model.VendorService;

public class VendorsActivity extends BaseActivity {
	private ListView lv;
	private VendorAdapter vendorAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vendors_layout);
		lv = (ListView) findViewById(R.id.lv);

		final VendorService vendorService = MainContext.INSTANCE.getVendorService();
		vendorAdapter = new VendorAdapter(this, vendorService.findAll());
		lv.setAdapter(vendorAdapter);

		AdsFullScreen.showAds(activity);
	}

	@Override
	protected void onResume() {
		super.onResume();

		final VendorService vendorService = MainContext.INSTANCE.getVendorService();
		vendorAdapter.setVendors(vendorService.findAll());
	}

}
