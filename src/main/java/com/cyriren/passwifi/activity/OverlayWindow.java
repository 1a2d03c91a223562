/*
 * Shows current download and upload speeds in a floating window whose layout, colour, size and
 * position come from a MonitorSetting stored as JSON under "MonitorSetting". onCreate publishes
 * the instance through the static overlayWindow, which the settings screen also uses. It then
 * applies the setting, hides or shows the two rows from the status-bar-only preference and sets a
 * notification. Finally it registers a callback with the shared ThreadUpdateBandwidth and starts
 * UpdateWidgetService. onDestroy clears the static and removes the callback.
 */
package com.cyriren.passwifi.activity;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.NotificationCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyriren.passwifi.model.MonitorSetting;
import com.cyriren.passwifi.util.SharedPreferencesGlobalUtil;
import com.cyriren.passwifi.util.ThreadUpdateBandwidth;
import com.cyriren.passwifi.util.Utils;
import com.cyriren.passwifi.widget.UpdateWidgetService;
import com.vmbpro.wifianalyzer.R;

import net.mready.hover.HoverWindow;

public class OverlayWindow extends HoverWindow {
	/**
	 * Live window or null; MonitorActivity reads it to decide whether the style controls work.
	 */
	public static OverlayWindow overlayWindow;

	private TextView txtDownload, txtUpload;
	private LinearLayout ll1, ll2;
	/**
	 * Created on the thread that runs setupCheckBandwidth; bandwidth updates are posted through it
	 * before any view is touched.
	 */
	private Handler handler;
	private ThreadUpdateBandwidth.CallbackBandwidth callback;

	@Override
	protected void onCreate(@Nullable Bundle arguments) {
		super.onCreate(arguments);
		// Must be set before applySetting below, because applySetting looks up its views through
		// this static.
		overlayWindow = this;

		addFlags(2);

		setContentView(R.layout.window_overlay);

		MonitorSetting monitorSetting = getMonitorSetting(this);
		applySetting(monitorSetting);

		txtDownload = (TextView) findViewById(R.id.window_overlay_txt_down);
		txtUpload = (TextView) findViewById(R.id.window_overlay_txt_up);

		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);

		// A missing value or exactly "true" hides both rows; any other value shows them.
		String strOnly = SharedPreferencesGlobalUtil.getValue(getApplicationContext(), Utils.PREF_KEY_ONLY_STATUS_BAR);
		if (strOnly == null) {
			ll1.setVisibility(View.GONE);
			ll2.setVisibility(View.GONE);
		} else if (strOnly.equals("true")) {
			ll1.setVisibility(View.GONE);
			ll2.setVisibility(View.GONE);
		} else {
			ll1.setVisibility(View.VISIBLE);
			ll2.setVisibility(View.VISIBLE);
		}

		// The notification is built from the custom_notification layout at maximum priority.
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);

		//START notification
		Notification noti = new NotificationCompat.Builder(this)
				.setContent(contentView)
				.setSmallIcon(R.drawable.ic_launcher)
				.setPriority(Notification.PRIORITY_MAX)
				.build();

		setNotification(noti);
		//END notification

		setupCheckBandwidth();

		Intent intent = new Intent(OverlayWindow.this, UpdateWidgetService.class);
		startService(intent);
	}

	public void setupCheckBandwidth() {
		try {
			handler = new Handler();
			ThreadUpdateBandwidth tUpdate = ThreadUpdateBandwidth.getInstance(OverlayWindow.this);
			// A refresh replaces this window's earlier callback, and onDestroy removes it.
			tUpdate.removeCallbackBandwidth(callback);
			callback = new ThreadUpdateBandwidth.CallbackBandwidth() {

				@Override
				public void update(final String strDown, final String strUp) {
					// update may run on the bandwidth thread, so the view work is posted. The
					// preference is re-read on every tick so a change made in MonitorActivity
					// takes effect here.
					handler.post(new Runnable() {

						@Override
						public void run() {
							String strOnly = SharedPreferencesGlobalUtil.getValue(getApplicationContext(), Utils.PREF_KEY_ONLY_STATUS_BAR);
							if (strOnly == null) {
								ll1.setVisibility(View.GONE);
								ll2.setVisibility(View.GONE);
							} else if (strOnly.equals("true")) {
								ll1.setVisibility(View.GONE);
								ll2.setVisibility(View.GONE);
							} else {
								ll1.setVisibility(View.VISIBLE);
								ll2.setVisibility(View.VISIBLE);
							}

							txtDownload.setText(strDown);
							txtUpload.setText(strUp);
						}
					});
				}
			};

			// The bandwidth thread is a shared instance, started only if it is not already running.
			tUpdate.addCallbackBandwidth(callback);
			if (!tUpdate.isRunning()) {
				tUpdate.start();
			}
		} catch (Exception e) {
			// On failure the error is only logged and the window shows no speed updates.
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		overlayWindow = null;
		ThreadUpdateBandwidth.getInstance(this).removeCallbackBandwidth(callback);

		super.onDestroy();
	}

	/**
	 * A missing or unparsable value makes Gson return null or throw; either way a default with
	 * size 4 is built and saved, so callers never get null.
	 */
	public static MonitorSetting getMonitorSetting(Context context) {
		String setting = SharedPreferencesGlobalUtil.getValue(context, "MonitorSetting");
		Gson gson = new Gson();
		MonitorSetting monitorSetting = null;
		try {
			monitorSetting = gson.fromJson(setting, MonitorSetting.class);
		} catch (Exception e) {
		}

		if (monitorSetting == null) {
			monitorSetting = new MonitorSetting();
			monitorSetting.setSize(4);

			String settings = gson.toJson(monitorSetting);
			SharedPreferencesGlobalUtil.setValue(context, "MonitorSetting", settings);
		}

		return monitorSetting;
	}

	/**
	 * Finds its views through the static overlayWindow rather than this, so that field must be
	 * non-null. After styling and moving the window it saves the setting.
	 */
	public void applySetting(final MonitorSetting monitorSetting) {
		LinearLayout layoutMonitor = (LinearLayout) overlayWindow
				.findViewById(R.id.window_overlay_layout);
		TextView txtTempD = (TextView) overlayWindow
				.findViewById(R.id.window_overlay_txt_d);
		TextView txtTempU = (TextView) overlayWindow
				.findViewById(R.id.window_overlay_txt_u);
		TextView txtTempDown = (TextView) overlayWindow
				.findViewById(R.id.window_overlay_txt_temp_down);
		TextView txtTempUp = (TextView) overlayWindow
				.findViewById(R.id.window_overlay_txt_temp_up);
		TextView txtDown = (TextView) overlayWindow
				.findViewById(R.id.window_overlay_txt_down);
		TextView txtUp = (TextView) overlayWindow
				.findViewById(R.id.window_overlay_txt_up);

		if (monitorSetting.getModeLayout() == 0)
			layoutMonitor.setOrientation(LinearLayout.HORIZONTAL);
		else
			layoutMonitor.setOrientation(LinearLayout.VERTICAL);

		// A colour code outside 0 to 4 keeps 0, which as an ARGB int is fully transparent.
		int color = 0;

		switch (monitorSetting.getColor()) {
			case 0:
				color = ContextCompat.getColor(this, R.color.white);
				break;
			case 1:
				color = ContextCompat.getColor(this, R.color.yellow);
				break;
			case 2:
				color = ContextCompat.getColor(this, R.color.blue);
				break;
			case 3:
				color = ContextCompat.getColor(this, R.color.red);
				break;
			case 4:
				color = ContextCompat.getColor(this, R.color.green);
				break;
		}

		txtTempD.setTextColor(color);
		txtTempU.setTextColor(color);
		txtTempDown.setTextColor(color);
		txtTempUp.setTextColor(color);
		txtDown.setTextColor(color);
		txtUp.setTextColor(color);

		// default text size in sp, shifted by the stored size (4 is the default)
		int sizeTextDefault = (int) (getResources().getDimension(
				R.dimen.text_size_tiny) / getResources().getDisplayMetrics().density);
		// Integer division of the dimension truncates first. If it works out to 10, size 6 gives
		// 12 and size 0 gives 6.
		int sizeText = sizeTextDefault + (monitorSetting.getSize() - 4);

		txtTempD.setTextSize(sizeText);
		txtTempU.setTextSize(sizeText);
		txtTempDown.setTextSize(sizeText);
		txtTempUp.setTextSize(sizeText);
		txtDown.setTextSize(sizeText);
		txtUp.setTextSize(sizeText);

		updatePosition(monitorSetting);

		Gson gson = new Gson();
		String settings = gson.toJson(monitorSetting);
		SharedPreferencesGlobalUtil.setValue(getApplicationContext(), "MonitorSetting", settings);

		// reposition again once the window has been measured with the new layout
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				updatePosition(monitorSetting);
			}
		}, 100);
	}

	private void updatePosition(MonitorSetting monitorSetting) {
		// Both keys must hold integer strings; Integer.valueOf throws on null or non-numeric text.
		int widthScreen = Integer.valueOf(SharedPreferencesGlobalUtil
				.getValue(getApplicationContext(), "widthScreen"));

		int heightScreen = Integer.valueOf(SharedPreferencesGlobalUtil
				.getValue(getApplicationContext(), "heightScreen"));

		// A position outside 0 to 5 leaves the window where it is.
		if (monitorSetting.getPosition() == 0) {
			try {
				setWindowPosition(0, 0);
			} catch (Exception e) {
			}
		} else if (monitorSetting.getPosition() == 1) {
			int widthWin = getWindowWidth();
			// Centred horizontally: a 1080 screen and a 300 window give x = 390.
			int x = (widthScreen - widthWin) / 2;
			int y = 0;

			try {
				setWindowPosition(x, y);
			} catch (Exception e) {
			}
		} else if (monitorSetting.getPosition() == 2) {
			int widthWin = getWindowWidth();

			// Right-aligned: a 1080 screen and a 300 window give x = 780.
			int x = widthScreen - widthWin;
			int y = 0;

			try {
				setWindowPosition(x, y);
			} catch (Exception e) {
			}
		} else if (monitorSetting.getPosition() == 3) {
			int heightWin = getWindowHeight();
			int x = 0;
			// Anchored to the bottom: a 1920 screen and an 80 window give y = 1840.
			int y = heightScreen - heightWin;

			try {
				setWindowPosition(x, y);
			} catch (Exception e) {
			}
		} else if (monitorSetting.getPosition() == 4) {
			int widthWin = getWindowWidth();
			int heightWin = getWindowHeight();
			int y = heightScreen - heightWin;

			// Bottom centre combines the centred x with the bottom-anchored y.
			int x = (widthScreen - widthWin) / 2;

			try {
				setWindowPosition(x, y);
			} catch (Exception e) {
			}
		} else if (monitorSetting.getPosition() == 5) {
			int widthWin = getWindowWidth();
			int heightWin = getWindowHeight();
			int y = heightScreen - heightWin;
			int x = widthScreen - widthWin;

			try {
				setWindowPosition(x, y);
			} catch (Exception e) {
			}
		}
	}
}
