/*
 * Settings screen for a floating network-monitor overlay: a switch opens or closes the overlay
 * window, a second switch stores a status-bar-only preference, and radio groups plus a seek bar
 * set the overlay's orientation, position, color and size. onCreateView inflates the layout once
 * and runs setupLayout, setupValue and setupListener in that order. Because saved values are
 * loaded before any listeners are attached, restoring the controls neither opens a window nor
 * applies a setting. The style controls are enabled only while the static
 * OverlayWindow.overlayWindow is non-null. Each change to them reads the current MonitorSetting,
 * changes one field and applies the result to the live window. If overlay permission is missing, a
 * dialog offers to request it.
 */
package com.cyriren.passwifi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.cyriren.passwifi.activity.MainActivity;
import com.cyriren.passwifi.activity.OverlayWindow;
import com.cyriren.passwifi.global.Constant;
import com.cyriren.passwifi.global.DialogHDV;
import com.cyriren.passwifi.global.DialogPermission;
import com.cyriren.passwifi.model.MonitorSetting;
import com.cyriren.passwifi.util.SharedPreferencesGlobalUtil;
import com.cyriren.passwifi.util.Utils;
import com.vmbpro.wifianalyzer.R;

import net.mready.hover.Hover;

public class MoreFragment extends BaseFragment {

    private SwitchCompat switchNetworkMonitor;
    private View btnSettingNetworkMonitor;

    private SwitchCompat switchOnly;
    private RelativeLayout rlOnly;

    private RadioGroup radioGroupOrientation;
    private RadioGroup radioGroupPosition;
    private RadioGroup radioGroupColor;
    private AppCompatSeekBar seekBarSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // Stored as MainActivity because the monitor switch calls getWifiApplication on it to
            // open and close the overlay window.
            activity = (MainActivity) getActivity();
            view = inflater.inflate(R.layout.more_layout, null);

            setupLayout();

            setupValue();

            setupListener();

            boolean isHasOverlay = Hover.hasOverlayPermission(activity);

            // Without overlay permission a dialog is shown. OK requests the permission with
            // request code 0, while Cancel does nothing and leaves the screen usable without the
            // permission.
            if (!isHasOverlay)
            {
                DialogPermission.showDialog(activity, new DialogHDV.DialogHDVCallback() {
                    @Override
                    public void cancelDialog() {

                    }

                    @Override
                    public void okDialog() {
                        Hover.requestOverlayPermission(activity, 0);

                    }
                });
            }
        } else {
            // A reused view must be detached from its old parent before it is returned again; the
            // exception is ignored when it has no parent.
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception ignored) {
            }
        }


        return super.onCreateView(inflater, container, savedInstanceState);

    }

    private void setupLayout()
    {
        btnSettingNetworkMonitor = view.findViewById(R.id.more_btn_setting_monitor);
        switchNetworkMonitor = (SwitchCompat) view.findViewById(R.id.more_monitor_switch);

        rlOnly = (RelativeLayout) view.findViewById(R.id.more_btn_setting_only);
        switchOnly = (SwitchCompat) view.findViewById(R.id.more_btn_setting_only_switch);

        radioGroupOrientation = (RadioGroup) view.findViewById(R.id.setting_monitor_radio_orientation);
        radioGroupPosition = (RadioGroup) view.findViewById(R.id.setting_monitor_radio_location);
        radioGroupColor = (RadioGroup) view.findViewById(R.id.setting_monitor_radio_color);
        seekBarSize = (AppCompatSeekBar) view.findViewById(R.id.setting_monitor_seekbar_size);
    }

    private void setupValue() {
        // The monitor switch defaults to on when nothing is stored.
        boolean isCheck = true;

        String networkMonitorValue = SharedPreferencesGlobalUtil.getValue(activity, Constant.KEY_NETWORK_MONITOR);

        try {
            // Boolean.valueOf is true only for "true" in any letter case, so a stored "TRUE" turns
            // the switch on, while "yes" or "1" turns it off.
            if (!TextUtils.isEmpty(networkMonitorValue)) isCheck = Boolean.valueOf(networkMonitorValue);
        } catch (Exception ignore) {
        }

        // This runs before setupListener attaches the switch listener, so restoring the saved
        // state does not open or close the window.
        switchNetworkMonitor.setChecked(isCheck);

        String strOnlyStatusBar = SharedPreferencesGlobalUtil.getValue(activity, Utils.PREF_KEY_ONLY_STATUS_BAR);

        // Unlike the monitor flag, only the exact lowercase string "true" turns this switch on;
        // null or any other value leaves it off. setValue below writes "true" or "false", which
        // this check reads back.
        if (strOnlyStatusBar == null) switchOnly.setChecked(false);
        else if (strOnlyStatusBar.equals("true")) switchOnly.setChecked(true);
        else switchOnly.setChecked(false);

        MonitorSetting monitorSetting = OverlayWindow.getMonitorSetting(activity);

        // Layout mode 0 selects horizontal; any other value selects vertical.
        if (monitorSetting.getModeLayout() == 0)
            radioGroupOrientation.check(R.id.setting_monitor_orientation_horizontal);
        else
            radioGroupOrientation.check(R.id.setting_monitor_orientation_vertical);

        // Positions 0 to 5 map, in order, to top-left, top-center, top-right, bottom-left,
        // bottom-center and bottom-right. The same mapping is used by the position listener, so a
        // value outside 0 to 5 leaves the group's checked state as it is.
        if (monitorSetting.getPosition() == 0)
            radioGroupPosition.check(R.id.setting_monitor_location_topleft);
        else if (monitorSetting.getPosition() == 1)
            radioGroupPosition.check(R.id.setting_monitor_location_topcenter);
        else if (monitorSetting.getPosition() == 2)
            radioGroupPosition.check(R.id.setting_monitor_location_topright);
        else if (monitorSetting.getPosition() == 3)
            radioGroupPosition.check(R.id.setting_monitor_location_bottomleft);
        else if (monitorSetting.getPosition() == 4)
            radioGroupPosition.check(R.id.setting_monitor_location_bottomcenter);
        else if (monitorSetting.getPosition() == 5)
            radioGroupPosition.check(R.id.setting_monitor_location_bottomright);

        // Colors 0 to 4 are white, yellow, blue, red and green, matching the color listener; any
        // other value checks nothing.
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

        // SeekBar clamps the stored size to its own range, so a larger value shows as the maximum.
        seekBarSize.setProgress(monitorSetting.getSize());

        // The style controls can only act on a live window, so they are disabled whenever no
        // overlay window instance exists.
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

    private void setupListener()
    {
        // Tapping the row flips the switch, which in turn fires the switch's own listener below.
        btnSettingNetworkMonitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchNetworkMonitor.setChecked(!switchNetworkMonitor.isChecked());
            }
        });
        switchNetworkMonitor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the switch asks the application to open the monitor window, and
                // unchecking closes it, both using the same window id.
                if (isChecked)
                    activity.getWifiApplication().openWindow(Constant.ID_WINDOWN_NETWORK_MONITOR, OverlayWindow.class);
                else
                    activity.getWifiApplication().closeWindow(Constant.ID_WINDOWN_NETWORK_MONITOR);

                // The enabled state is recomputed 300 ms later, rather than right away, by reading
                // OverlayWindow.overlayWindow at that moment. The same check is used in
                // setupValue.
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
                // Stored as the string "true" or "false", which is what setupValue compares
                // against.
                SharedPreferencesGlobalUtil.setValue(activity, Utils.PREF_KEY_ONLY_STATUS_BAR, "" + isChecked);
            }
        });

        radioGroupOrientation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Has no effect while there is no overlay window, since the controls are disabled
                // then anyway. Each change loads the current setting, replaces only the
                // orientation, and applies the whole setting to the live window.
                if (OverlayWindow.overlayWindow != null) {
                    MonitorSetting monitorSetting = OverlayWindow.getMonitorSetting(activity);
                    if (checkedId == R.id.setting_monitor_orientation_horizontal)
                        monitorSetting.setModeLayout(0);
                    else if (checkedId == R.id.setting_monitor_orientation_vertical)
                        monitorSetting.setModeLayout(1);

                    OverlayWindow.overlayWindow.applySetting(monitorSetting);
                }
            }
        });

        radioGroupPosition.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (OverlayWindow.overlayWindow != null) {
                    MonitorSetting monitorSetting = OverlayWindow.getMonitorSetting(activity);
                    // Maps each radio button back to the number 0 to 5 that setupValue uses to
                    // select it.
                    if (checkedId == R.id.setting_monitor_location_topleft)
                        monitorSetting.setPosition(0);
                    else if (checkedId == R.id.setting_monitor_location_topcenter)
                        monitorSetting.setPosition(1);
                    else if (checkedId == R.id.setting_monitor_location_topright)
                        monitorSetting.setPosition(2);
                    else if (checkedId == R.id.setting_monitor_location_bottomleft)
                        monitorSetting.setPosition(3);
                    else if (checkedId == R.id.setting_monitor_location_bottomcenter)
                        monitorSetting.setPosition(4);
                    else if (checkedId == R.id.setting_monitor_location_bottomright)
                        monitorSetting.setPosition(5);

                    OverlayWindow.overlayWindow.applySetting(monitorSetting);
                }
            }
        });

        radioGroupColor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (OverlayWindow.overlayWindow != null) {
                    MonitorSetting monitorSetting = OverlayWindow.getMonitorSetting(activity);
                    // Maps each color button back to the number 0 to 4 used in setupValue.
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

                    OverlayWindow.overlayWindow.applySetting(monitorSetting);
                }
            }
        });

        seekBarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                // Runs for every progress change, whether or not it came from the user. The
                // progress value becomes the overlay size unchanged, and the setting is applied
                // immediately as the thumb moves.
                if (OverlayWindow.overlayWindow != null) {
                    MonitorSetting monitorSetting = OverlayWindow.getMonitorSetting(activity);
                    monitorSetting.setSize(progresValue);

                    OverlayWindow.overlayWindow.applySetting(monitorSetting);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Recursively enables or disables a view. A plain view is set directly. For a ViewGroup, only
     * its children are set, at every depth, and the group itself is left unchanged; for example,
     * disabling a RadioGroup disables each RadioButton inside it.
     */
    private void setEnableView(View view, boolean isEnable) {
        if (!(view instanceof ViewGroup)) {
            view.setEnabled(isEnable);
        } else {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                child.setEnabled(isEnable);
                setEnableView(child, isEnable);
            }
        }
    }
}
