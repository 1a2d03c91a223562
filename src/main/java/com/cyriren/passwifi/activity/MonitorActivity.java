/*
 * Runs the settings screen for the floating network monitor window. The screen turns that window
 * on or off and edits its layout, position, text colour and text size. onCreate finds the views,
 * loads the stored values into them and only then attaches listeners, so restoring the saved state
 * does not open windows or rewrite settings. The static OverlayWindow.overlayWindow is the shared
 * state: the style controls are enabled only while it is non-null. Each style change reloads the
 * stored MonitorSetting, changes one field and hands it to applySetting, which redraws the window
 * and saves the setting.
 */
package com.cyriren.passwifi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.cyriren.passwifi.ads.AdsFullScreen;
import com.cyriren.passwifi.global.Constant;
import com.cyriren.passwifi.global.DialogHDV;
import com.cyriren.passwifi.global.DialogPermission;
import com.cyriren.passwifi.model.MonitorSetting;
import com.cyriren.passwifi.util.SharedPreferencesGlobalUtil;
import com.cyriren.passwifi.util.Utils;
import com.vmbpro.wifianalyzer.R;

import net.mready.hover.Hover;

public class MonitorActivity extends BaseActivity {
	private RadioGroup radioGroupOrientation, radioGroupPosition,
			radioGroupColor;
	private AppCompatSeekBar seekBarSize;
	private View btnSettingNetworkMonitor;
	private SwitchCompat switchNetworkMonitor;
	private RelativeLayout rlOnly;
	private SwitchCompat switchOnly;
	/**
	 * Shown in place of switchOnly for two seconds after each toggle of that switch.
	 */
	private ProgressBar pbSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_layout);

		setupLayout();
		setupValue();
		setupListener();

		// Without overlay permission a dialog offers to request it with request code 0. Cancel
		// does nothing, so the screen stays usable with the controls as loaded.
		boolean isHasOverlay = Hover.hasOverlayPermission(this.activity);

		if (!isHasOverlay) {
			DialogPermission.showDialog(activity,
					new DialogHDV.DialogHDVCallback() {

						@Override
						public void okDialog() {
							Hover.requestOverlayPermission(MonitorActivity.this.activity, 0);
						}

						@Override
						public void cancelDialog() {
						}
					});
		}

		AdsFullScreen.showAds(this.activity);
	}

	private void setupLayout() {

		btnSettingNetworkMonitor = findViewById(R.id.more_btn_setting_monitor);
		switchNetworkMonitor = (SwitchCompat) findViewById(R.id.more_monitor_switch);

		rlOnly = (RelativeLayout) findViewById(R.id.more_btn_setting_only);
		switchOnly = (SwitchCompat) findViewById(R.id.more_btn_setting_only_switch);

		radioGroupOrientation = (RadioGroup) findViewById(R.id.setting_monitor_radio_orientation);
		radioGroupPosition = (RadioGroup) findViewById(R.id.setting_monitor_radio_location);
		radioGroupColor = (RadioGroup) findViewById(R.id.setting_monitor_radio_color);
		seekBarSize = (AppCompatSeekBar) findViewById(R.id.setting_monitor_seekbar_size);

		pbSwitch = (ProgressBar) findViewById(R.id.pbSwitch);
	}

	private void setupValue() {
		String value = SharedPreferencesGlobalUtil.getValue(activity,
				Constant.KEY_NETWORK_MONITOR);
		// A missing or empty stored value leaves the monitor switch on. Boolean.valueOf is
		// case-insensitive, so "TRUE" turns it on and any other text such as "yes" turns it off.
		boolean isCheck = true;
		try {
			if (!TextUtils.isEmpty(value))
				isCheck = Boolean.valueOf(value);
			else
				isCheck = true;
		} catch (Exception e) {
		}
		switchNetworkMonitor.setChecked(isCheck);

		String strOnlyStatusBar = SharedPreferencesGlobalUtil.getValue(activity,
				Utils.PREF_KEY_ONLY_STATUS_BAR);
		// Unlike the check above, only the exact string "true" or a missing value turns this
		// switch on, so "TRUE" leaves it off.
		if (strOnlyStatusBar == null)
			switchOnly.setChecked(true);
		else if (strOnlyStatusBar.equals("true"))
			switchOnly.setChecked(true);
		else
			switchOnly.setChecked(false);

		// Returns the stored setting, or a default with size 4 that is saved on the spot.
		MonitorSetting monitorSetting = OverlayWindow.getMonitorSetting(activity);

		// Mode 0 selects horizontal; any other mode selects vertical.
		if (monitorSetting.getModeLayout() == 0)
			radioGroupOrientation.check(R.id.setting_monitor_orientation_horizontal);
		else
			radioGroupOrientation.check(R.id.setting_monitor_orientation_vertical);

		// Positions 0 to 2 are the top row and 3 to 5 the bottom row, each left, centre, right.
		// Any other value checks no button here.
		if (monitorSetting.getPosition() == 0)
			radioGroupPosition.check(R.id.setting_monitor_location_topleft);
		else if (monitorSetting.getPosition() == 1)
			radioGroupPosition.check(R.id.setting_monitor_location_topcenter);
		else if (monitorSetting.getPosition() == 2)
			radioGroupPosition.check(R.id.setting_monitor_location_topright);
		else if (monitorSetting.getPosition() == 3)
			radioGroupPosition
					.check(R.id.setting_monitor_location_bottomleft);
		else if (monitorSetting.getPosition() == 4)
			radioGroupPosition
					.check(R.id.setting_monitor_location_bottomcenter);
		else if (monitorSetting.getPosition() == 5)
			radioGroupPosition
					.check(R.id.setting_monitor_location_bottomright);

		if (monitorSetting.getColor() == 0)
			radioGroupColor.check(R.id.setting_monitor_color_white);
		else if (monitorSetting.getColor() == 1)
			radioGroupColor.check(R.id.setting_monitor_color_yellow);
		else if (monitorSetting.getColor() == 2)
			radioGroupColor.check(R.id.setting_monitor_color_blue);
		else if (monitorSetting.getColor() == 3)
			radioGroupColor.check(R.id.setting_monitor_color_red);
		else if (monitorSetting.getColor() == 4)
			radioGroupColor.check(R.id.setting_monitor_color_green);

		// The seek bar listener is attached later, so this restore does not call applySetting.
		seekBarSize.setProgress(monitorSetting.getSize());

		// Every listener below ignores changes while no window exists, so the controls are greyed
		// out to match.
		if (OverlayWindow.overlayWindow == null) {
			setEnableView(radioGroupOrientation, false);
			setEnableView(radioGroupPosition, false);
			setEnableView(radioGroupColor, false);
			setEnableView(seekBarSize, false);
		} else {
			setEnableView(radioGroupOrientation, true);
			setEnableView(radioGroupPosition, true);
			setEnableView(radioGroupColor, true);
			setEnableView(seekBarSize, true);
		}
	}

	/**
	 * Recurses through the tree and enables or disables each descendant; a ViewGroup passed in is
	 * not toggled itself. For a RadioGroup whose buttons sit inside nested layouts, every button
	 * is still reached.
	 */
	private void setEnableView(View view, boolean isEnable) {
		if (!(view instanceof ViewGroup)) {
			view.setEnabled(isEnable);
		} else {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View child = viewGroup.getChildAt(i);
				child.setEnabled(isEnable);
				setEnableView(child, isEnable);
			}
		}
	}

	private void setupListener() {
		// Clicking the row flips the switch, which fires its checked listener below.
		btnSettingNetworkMonitor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchNetworkMonitor
						.setChecked(!switchNetworkMonitor.isChecked());
			}
		});

		switchNetworkMonitor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// Opens or closes the overlay window through the application object under a fixed
				// window id.
				if (isChecked)
					activity.getWifiApplication().openWindow(
							Constant.ID_WINDOWN_NETWORK_MONITOR,
							OverlayWindow.class);
				else
					activity.getWifiApplication().closeWindow(
							Constant.ID_WINDOWN_NETWORK_MONITOR);

				// overlayWindow is set in OverlayWindow.onCreate and cleared in its onDestroy, so
				// the enable state is checked 300 ms later rather than right after the open or
				// close call.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (OverlayWindow.overlayWindow == null) {
							setEnableView(radioGroupOrientation, false);
							setEnableView(radioGroupPosition, false);
							setEnableView(radioGroupColor, false);
							setEnableView(seekBarSize, false);
						} else {
							setEnableView(radioGroupOrientation, true);
							setEnableView(radioGroupPosition, true);
							setEnableView(radioGroupColor, true);
							setEnableView(seekBarSize, true);
						}
					}
				}, 300);
			}
		});

		rlOnly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchOnly.setChecked(!switchOnly.isChecked());
			}
		});

		switchOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saved as the text "true" or "false". The overlay reads this key when created and
				// again on every bandwidth update, so a running window picks up the change at its
				// next update.
				SharedPreferencesGlobalUtil.setValue(activity, Utils.PREF_KEY_ONLY_STATUS_BAR, ""+isChecked);

				// Hides the switch behind the progress bar for 2000 ms, which blocks further taps
				// on the switch itself during that time.
				switchOnly.setVisibility(View.GONE);
				pbSwitch.setVisibility(View.VISIBLE);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							pbSwitch.setVisibility(View.GONE);
							switchOnly.setVisibility(View.VISIBLE);
						} catch (Exception e) {
						}
					}
				}, 2000);
			}
		});

		radioGroupOrientation
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Acts only while a window exists. It reads a fresh setting from storage,
						// changes the orientation and applies it. An unknown id leaves the mode
						// unchanged but still re-applies and saves the setting.
						if (OverlayWindow.overlayWindow != null) {
							MonitorSetting monitorSetting = OverlayWindow
									.getMonitorSetting(activity);

							if (checkedId == R.id.setting_monitor_orientation_horizontal) {
								monitorSetting
										.setModeLayout(0);
							} else if (checkedId == R.id.setting_monitor_orientation_vertical) {
								monitorSetting
										.setModeLayout(1);
							}
							OverlayWindow.overlayWindow
									.applySetting(monitorSetting);
						}
					}
				});

		radioGroupPosition
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (OverlayWindow.overlayWindow != null) {
							MonitorSetting monitorSetting = OverlayWindow
									.getMonitorSetting(activity);

							// Same 0 to 5 mapping that setupValue uses to restore the checked
							// button.
							if (checkedId == R.id.setting_monitor_location_topleft)
								monitorSetting
										.setPosition(0);
							else if (checkedId == R.id.setting_monitor_location_topcenter)
								monitorSetting
										.setPosition(1);
							else if (checkedId == R.id.setting_monitor_location_topright)
								monitorSetting
										.setPosition(2);
							else if (checkedId == R.id.setting_monitor_location_bottomleft)
								monitorSetting
										.setPosition(3);
							else if (checkedId == R.id.setting_monitor_location_bottomcenter)
								monitorSetting
										.setPosition(4);
							else if (checkedId == R.id.setting_monitor_location_bottomright)
								monitorSetting
										.setPosition(5);

							OverlayWindow.overlayWindow
									.applySetting(monitorSetting);
						}
					}
				});

		radioGroupColor
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (OverlayWindow.overlayWindow != null) {
							MonitorSetting monitorSetting = OverlayWindow
									.getMonitorSetting(activity);

							// Colour codes 0 to 4 match the cases in OverlayWindow.applySetting.
							if (checkedId == R.id.setting_monitor_color_white)
								monitorSetting.setColor(0);
							else if (checkedId == R.id.setting_monitor_color_yellow)
								monitorSetting.setColor(1);
							else if (checkedId == R.id.setting_monitor_color_blue)
								monitorSetting.setColor(2);
							else if (checkedId == R.id.setting_monitor_color_red)
								monitorSetting.setColor(3);
							else if (checkedId == R.id.setting_monitor_color_green)
								monitorSetting.setColor(4);

							OverlayWindow.overlayWindow
									.applySetting(monitorSetting);
						}
					}
				});

		seekBarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progresValue,
										  boolean fromUser) {
				// Fires for drags and for programmatic changes, and each step saves and applies at
				// once. Progress 6 gives text 2 units larger than the default size 4.
				if (OverlayWindow.overlayWindow != null) {
					MonitorSetting monitorSetting = OverlayWindow
							.getMonitorSetting(activity);

					monitorSetting.setSize(progresValue);

					OverlayWindow.overlayWindow.applySetting(monitorSetting);
				}
			}
		});
	}
}
