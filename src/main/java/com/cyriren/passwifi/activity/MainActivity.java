package com.cyriren.passwifi.activity;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyriren.passwifi.ads.AdsBannerView;
import com.cyriren.passwifi.ads.AdsFullScreen;
import com.cyriren.passwifi.ads.Thumbnail;
import com.cyriren.passwifi.fragment.BaseFragment;
import com.cyriren.passwifi.fragment.DataUsageFragment;
import com.cyriren.passwifi.fragment.MoreFragmentNew;
import com.cyriren.passwifi.fragment.SpeedTestFragment;
import com.cyriren.passwifi.fragment.WifiListHostFragment;
import com.cyriren.passwifi.fragment.WifiPassFragment;
import com.cyriren.passwifi.global.BaseBackPressedListener;
import com.cyriren.passwifi.global.Constant;
import com.cyriren.passwifi.global.DialogHDV;
import com.cyriren.passwifi.global.DialogPermission;
import com.cyriren.passwifi.global.OnBackPressedListener;
import com.cyriren.passwifi.util.SharedPreferencesGlobalUtil;
import com.cyriren.passwifi.util.Utils;
import com.cyriren.passwifi.util.WifiConnector;
import com.vmbpro.wifianalyzer.R;
import com.vrem.wifianalyzer.Configuration;
import com.vrem.wifianalyzer.MainContext;
import com.vrem.wifianalyzer.navigation.NavigationMenuView;
import com.vrem.wifianalyzer.settings.Settings;
import com.vrem.wifianalyzer.wifi.band.WiFiBand;
import com.vrem.wifianalyzer.wifi.band.WiFiChannel;

import java.util.List;
import java.util.Stack;

import net.mready.hover.Hover;

import org.json.JSONArray;

public class MainActivity extends BaseActivity {

    /**
     * Static, so the tab index is shared by every instance and outlives the activity; the values
     * must stay distinct because the switches and the back handling key on them.
     */
    public static int INDEX_CURRENT = 0;
    public static final int INDEX_WIFIPASS = 1;
    public static final int INDEX_SPEED = 2;
    public static final int INDEX_MORE = 5;
    public static final int INDEX_LISTWIFI = 3;
    public static final int INDEX_DATAUSAGE = 4;

    private View layoutWifiPass;
    private View layoutSpeed;
    private View layoutDataUsage;
    private View layoutListWifi;
    private View layoutMore;
    private View btnTabWifiPass;
    private View btnSpeed;
    private View btnTabListWifi;
    private View btnTabDataUsage;
    private View btnTabMore;
    private WifiConnector mWifiConnector;
    private AdsBannerView bannerView;

    private BaseFragment fragmentWifiPass;
    private BaseFragment fragmentSpeed;
    private BaseFragment fragmentListWifi;
    private BaseFragment fragmentDataUsage;
    private BaseFragment fragmentMoreNew;

    private boolean isEnableChangeTab;

    private Stack<BaseFragment> stackFragmentWifiPass;
    private Stack<BaseFragment> stackFragmentSpeed;
    private Stack<BaseFragment> stackFragmentDataUsage;
    private Stack<BaseFragment> stackFragmentListWifi;
    private Stack<BaseFragment> stackFragmentMore;
    /**
     * Set by SplashActivity before it opens this activity; while it is false onCreate builds no
     * tabs and onResume opens no monitor window.
     */
    public static boolean isRunning = false;
    public Thumbnail thumbnail;
    public ImageView ivClose;

    private OnBackPressedListener onBackPressedListener;
    private String currentCountryCode;
    private AppOpsManager.OnOpChangedListener usageWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // MainContext and the default settings must be ready before super.onCreate, because
        // setWiFiChannelPairs reads the country code from them and base-class setup may already
        // use them.
        MainContext mainContext = MainContext.INSTANCE;
        mainContext.initialize(this, false);
        Settings settings = mainContext.getSettings();
        settings.initializeDefaultValues();
        setWiFiChannelPairs(mainContext);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

        // Any preference change re-derives the 5 GHz channel pair and then asks the scanner to
        // update; the pair itself is only recomputed when the country code actually changed.
        settings.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                MainContext mainContext = MainContext.INSTANCE;
                MainActivity.this.setWiFiChannelPairs(mainContext);
                MainActivity.this.update();
            }
        });

        // ads full
        AdsFullScreen.showAds(activity);
        // When isRunning is false none of the views, stacks or listeners are set up, so tab, back
        // and banner calls must not run in that state.
        if (isRunning) {
            mWifiConnector = new WifiConnector(activity, false);
            mWifiConnector.showWifiList(new WifiConnector.ShowWifiListener() {
                @Override
                public void onNetworksFound(WifiManager pWifiManager, List<ScanResult> pWifiScanList) {

                }

                @Override
                public void onNetworksFound(JSONArray wifiJSON) {

                }

                @Override
                public void errorSearchingNetworks(int errorCode) {

                }
            });

            setupGA();
            setupLayout();
            setupValue();
            setupListener();

            // Selecting the first tab here consumes the isFirst flag, so the full-screen ad is not
            // shown a second time right after the one shown at launch.
            setSelectTab(INDEX_WIFIPASS);
            // Overlay permission is needed for the network monitor window opened in onResume;
            // declining only closes the dialog, and the question comes back on the next create.
            boolean isHasOverlay = Hover.hasOverlayPermission(activity);
            if (!isHasOverlay) {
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

            // hien thi banner
            loadAds();
        }
        activity.getWifiApplication().getDatabase();
    }

    @Override
    protected void onDestroy() {
        if (usageWatcher != null) {
            ((AppOpsManager) getSystemService(Context.APP_OPS_SERVICE)).stopWatchingMode(usageWatcher);
        }
        super.onDestroy();
    }


    /**
     * Recomputes the channel pair only when the country code differs from the last one applied.
     * The first call always applies it because currentCountryCode starts as null; a null country
     * code from settings would throw here.
     */
    private void setWiFiChannelPairs(MainContext mainContext) {
        Settings settings = mainContext.getSettings();
        String countryCode = settings.getCountryCode();
        if (!countryCode.equals(currentCountryCode)) {
            Pair<WiFiChannel, WiFiChannel> pair = WiFiBand.GHZ5.getWiFiChannels().getWiFiChannelPairFirst(countryCode);
            Configuration configuration = mainContext.getConfiguration();
            configuration.setWiFiChannelPair(pair);
            currentCountryCode = countryCode;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The monitor window is reopened on every resume, not just on first start, while the
        // activity counts as running.
        if (isRunning) {
            loadNetworkMonitor();
        }
    }

    private void setupLayout() {
        bannerView = (AdsBannerView) findViewById(R.id.main_ads_banner);

        layoutWifiPass = findViewById(R.id.main_wifipass_fragment);
        layoutListWifi = findViewById(R.id.main_listwifi_fragment);
        layoutDataUsage = findViewById(R.id.main_datausage_fragment);
        layoutMore = findViewById(R.id.main_more_fragment);
        layoutSpeed = findViewById(R.id.main_speed_fragment);

        btnTabWifiPass = findViewById(R.id.main_barbottom_btn_wifipass);
        btnTabListWifi = findViewById(R.id.main_barbottom_btn_listwifi);
        btnTabDataUsage = findViewById(R.id.main_barbottom_btn_datausage);
        btnTabMore = findViewById(R.id.main_barbottom_btn_more);
        btnSpeed = findViewById(R.id.main_barbottom_btn_speed);

        thumbnail = (Thumbnail) findViewById(R.id.thumbnailMain);
        ivClose = (ImageView) findViewById(R.id.ivClose);
    }

    /**
     * Each tab keeps its own fragment stack; the back handling treats a stack of size one as the
     * tab's root screen.
     */
    private void setupValue() {
        isEnableChangeTab = true;

        stackFragmentWifiPass = new Stack<BaseFragment>();
        stackFragmentDataUsage = new Stack<BaseFragment>();
        stackFragmentListWifi = new Stack<BaseFragment>();
        stackFragmentMore = new Stack<BaseFragment>();
        stackFragmentSpeed = new Stack<BaseFragment>();
    }

    private void setupListener() {
        this.btnTabWifiPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectTab(INDEX_WIFIPASS);
            }
        });

        this.btnTabDataUsage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectTab(INDEX_DATAUSAGE);
            }
        });

        this.btnTabMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectTab(INDEX_MORE);
            }
        });

        this.btnTabListWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectTab(INDEX_LISTWIFI);
            }
        });

        this.btnSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectTab(INDEX_SPEED);
            }
        });


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivClose.setVisibility(View.GONE);
                thumbnail.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Cleared by the first non-list tab selection, so that selection skips the full-screen ad.
     */
    private boolean isFirst = true;

    /**
     * All tab switches are ignored while isEnableChangeTab is false. On API 23 and above the list
     * tab opens only once usage access has been granted; without it the call asks for access and
     * stays on the current tab.
     */
    public void setSelectTab(int index) {
        if (isEnableChangeTab) {

            if (index == INDEX_LISTWIFI) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    INDEX_CURRENT = index;
                    setIconSelectTab(index);
                    setFragmentSelectTab(index);
                    // ads full
                    AdsFullScreen.showAds(activity);
                } else {
                    if (hasPermissionToReadNetworkHistory()) {
                        INDEX_CURRENT = index;
                        setIconSelectTab(index);
                        setFragmentSelectTab(index);

                        // ads full
                        AdsFullScreen.showAds(activity);
                    }
                }
            } else {
                INDEX_CURRENT = index;
                setIconSelectTab(index);
                setFragmentSelectTab(index);

                Utils.d("isFirst: " + isFirst);
                if (isFirst) {
                    isFirst = false;
                    Utils.d("lan dau tien kh\u00f4ng show popup khi chuyen tab = 0");
                } else {
                    // ads full
                    AdsFullScreen.showAds(activity);
                }
            }


        }
    }

    /**
     * Exactly one tab button is selected and one container visible after each call; an index
     * outside the five constants changes nothing and sends no analytics event.
     */
    private void setIconSelectTab(int index) {
        switch (index) {
            case INDEX_WIFIPASS: {
                btnTabWifiPass.setSelected(true);
                btnTabDataUsage.setSelected(false);
                btnTabMore.setSelected(false);
                btnTabListWifi.setSelected(false);
                btnSpeed.setSelected(false);

                layoutWifiPass.setVisibility(View.VISIBLE);
                layoutDataUsage.setVisibility(View.GONE);
                layoutMore.setVisibility(View.GONE);
                layoutListWifi.setVisibility(View.GONE);
                layoutSpeed.setVisibility(View.GONE);

                activity.sendGA("MainActivity", "INDEX_WIFIPASS", null, null);
            }
            break;
            case INDEX_SPEED: {
                btnTabWifiPass.setSelected(false);
                btnTabDataUsage.setSelected(false);
                btnTabMore.setSelected(false);
                btnTabListWifi.setSelected(false);
                btnSpeed.setSelected(true);

                layoutWifiPass.setVisibility(View.GONE);
                layoutDataUsage.setVisibility(View.GONE);
                layoutMore.setVisibility(View.GONE);
                layoutListWifi.setVisibility(View.GONE);
                layoutSpeed.setVisibility(View.VISIBLE);

                activity.sendGA("MainActivity", "INDEX_SPEED", null, null);
            }
            break;
            case INDEX_DATAUSAGE: {
                btnTabWifiPass.setSelected(false);
                btnTabDataUsage.setSelected(true);
                btnTabMore.setSelected(false);
                btnTabListWifi.setSelected(false);
                btnSpeed.setSelected(false);

                layoutWifiPass.setVisibility(View.GONE);
                layoutDataUsage.setVisibility(View.VISIBLE);
                layoutMore.setVisibility(View.GONE);
                layoutListWifi.setVisibility(View.GONE);
                layoutSpeed.setVisibility(View.GONE);

                activity.sendGA("MainActivity", "INDEX_DATAUSAGE", null, null);
            }
            break;
            case INDEX_MORE: {
                btnTabWifiPass.setSelected(false);
                btnTabDataUsage.setSelected(false);
                btnTabMore.setSelected(true);
                btnTabListWifi.setSelected(false);
                btnSpeed.setSelected(false);

                layoutWifiPass.setVisibility(View.GONE);
                layoutDataUsage.setVisibility(View.GONE);
                layoutMore.setVisibility(View.VISIBLE);
                layoutListWifi.setVisibility(View.GONE);
                layoutSpeed.setVisibility(View.GONE);

                activity.sendGA("MainActivity", "INDEX_MORE", null, null);
            }
            break;
            case INDEX_LISTWIFI: {
                btnTabWifiPass.setSelected(false);
                btnTabDataUsage.setSelected(false);
                btnTabMore.setSelected(false);
                btnTabListWifi.setSelected(true);
                btnSpeed.setSelected(false);

                layoutWifiPass.setVisibility(View.GONE);
                layoutDataUsage.setVisibility(View.GONE);
                layoutMore.setVisibility(View.GONE);
                layoutListWifi.setVisibility(View.VISIBLE);
                layoutSpeed.setVisibility(View.GONE);

                activity.sendGA("MainActivity", "INDEX_LISTWIFI", null, null);
            }
            break;
        }
    }

    /**
     * The first visit to a tab creates its root fragment, pushes it and attaches it; later visits
     * reuse the top of that tab's stack without a new transaction, since the container keeps its
     * fragment and is only shown again.
     */
    private void setFragmentSelectTab(int index) {
        Fragment tempFragment = null;

        switch (index) {
            case INDEX_WIFIPASS: {
                if (fragmentWifiPass == null) {
                    fragmentWifiPass = new WifiPassFragment();
                    stackFragmentWifiPass.push(fragmentWifiPass);

                    updateFragment(fragmentWifiPass, layoutWifiPass.getId());
                } else {
                    tempFragment = stackFragmentWifiPass.peek();
                }
            }
            break;
            case INDEX_DATAUSAGE: {
                if (fragmentDataUsage == null) {
                    fragmentDataUsage = new DataUsageFragment();
                    stackFragmentDataUsage.push(fragmentDataUsage);

                    updateFragment(fragmentDataUsage, layoutDataUsage.getId());
                } else {
                    tempFragment = stackFragmentDataUsage.peek();
                }
            }
            break;
            case INDEX_MORE: {
                if (fragmentMoreNew == null) {
                    fragmentMoreNew = new MoreFragmentNew();
                    stackFragmentMore.push(fragmentMoreNew);

                    updateFragment(fragmentMoreNew, layoutMore.getId());
                } else {
                    tempFragment = stackFragmentMore.peek();
                }
            }
            break;

            case INDEX_SPEED: {
                if (fragmentSpeed == null) {
                    fragmentSpeed = new SpeedTestFragment();
                    stackFragmentSpeed.push(fragmentSpeed);

                    updateFragment(fragmentSpeed, layoutSpeed.getId());
                } else {
                    tempFragment = stackFragmentSpeed.peek();
                }
            }
            break;
            case INDEX_LISTWIFI: {
                if (fragmentListWifi == null) {
                    fragmentListWifi = new WifiListHostFragment();
                    stackFragmentListWifi.push(fragmentListWifi);

                    updateFragment(fragmentListWifi, layoutListWifi.getId());
                } else {
                    tempFragment = stackFragmentListWifi.peek();
                }
            }
            break;

            default:
                break;
        }

        // tempFragment is null on a first visit and is not used by setCurrentFragment; only the
        // index decides which stack and container the back listener gets.
        setCurrentFragment(tempFragment, index);
    }

    /**
     * Rebinds the back listener to the selected tab's stack and container. For an unknown index
     * both stay null and the listener is built with nulls.
     */
    private void setCurrentFragment(Fragment fragment, int index) {
        INDEX_CURRENT = index;

        View view = null;
        Stack<BaseFragment> stackFragment = null;

        switch (index) {
            case INDEX_WIFIPASS:
                view = layoutWifiPass;
                stackFragment = stackFragmentWifiPass;
                break;
            case INDEX_DATAUSAGE:
                view = layoutDataUsage;
                stackFragment = stackFragmentDataUsage;
                break;
            case INDEX_MORE:
                view = layoutMore;
                stackFragment = stackFragmentMore;
                break;

            case INDEX_LISTWIFI:
                view = layoutListWifi;
                stackFragment = stackFragmentListWifi;
                break;
            case INDEX_SPEED:
                view = layoutSpeed;
                stackFragment = stackFragmentSpeed;
                break;

            default:
                break;
        }

        setOnBackPressedListener(new BaseBackPressedListener(getSupportFragmentManager(), stackFragment, view));
    }

    private void updateFragment(Fragment fragment, int idLayout) {
        try {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // The container id doubles as the fragment tag, so each container holds at most one
            // tagged fragment. Committed even after state was saved, so the container always shows
            // the fragment its stack holds.
            transaction.replace(idLayout, fragment, String.valueOf(idLayout)).commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * Pushes a screen on the current tab's stack and shows it in that tab's container; back pops
     * it through BaseBackPressedListener.
     */
    public void pushFragment(BaseFragment fragment) {
        Stack<BaseFragment> stackFragment = null;
        View layout = null;
        switch (INDEX_CURRENT) {
            case INDEX_WIFIPASS: stackFragment = stackFragmentWifiPass; layout = layoutWifiPass; break;
            case INDEX_DATAUSAGE: stackFragment = stackFragmentDataUsage; layout = layoutDataUsage; break;
            case INDEX_MORE: stackFragment = stackFragmentMore; layout = layoutMore; break;
            case INDEX_LISTWIFI: stackFragment = stackFragmentListWifi; layout = layoutListWifi; break;
            case INDEX_SPEED: stackFragment = stackFragmentSpeed; layout = layoutSpeed; break;
        }
        stackFragment.push(fragment);
        updateFragment(fragment, layout.getId());
        setCurrentFragment(fragment, INDEX_CURRENT);
    }

    public void setOnBackPressedListener(OnBackPressedListener events) {
        this.onBackPressedListener = events;
    }

    public void setEnableChangeTab(boolean isEnableChangeTab) {
        this.isEnableChangeTab = isEnableChangeTab;
    }

    public WifiConnector getWifiConnector() {
        return mWifiConnector;
    }

    /**
     * Loading is posted to the UI thread so it can be called from other threads; bannerView is
     * only set once setupLayout has run.
     */
    public void loadAds() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerView.loadAds();
            }
        });
    }

    /**
     * An unset preference counts as enabled. Any stored text other than "true" (case-insensitive)
     * turns the monitor off, since Boolean.valueOf gives false rather than throwing.
     */
    private void loadNetworkMonitor() {
        String network_monitor = SharedPreferencesGlobalUtil.getValue(activity, Constant.KEY_NETWORK_MONITOR);
        boolean isCheck = true;
        try {
            isCheck = TextUtils.isEmpty(network_monitor) ? true : Boolean.valueOf(network_monitor);
        } catch (Exception e) {
        }
        if (isCheck) {
            // The fixed id lets repeated resumes refer to the same overlay window.
            getWifiApplication().openWindow(Constant.ID_WINDOWN_NETWORK_MONITOR, OverlayWindow.class);
        }
    }


    /**
     * INDEX_CURRENT picks the stack of the visible tab. A tab's root screen asks for exit
     * confirmation, deeper screens are popped by the listener, and an unknown tab or missing
     * listener finishes the activity right away.
     */
    @Override
    public void onBackPressed() {
        Stack<BaseFragment> stackFragment = null;
        switch (INDEX_CURRENT) {
            case INDEX_WIFIPASS:
                stackFragment = stackFragmentWifiPass;
                break;
            case INDEX_DATAUSAGE:
                stackFragment = stackFragmentDataUsage;
                break;
            case INDEX_MORE:
                stackFragment = stackFragmentMore;
                break;
            case INDEX_LISTWIFI:
                stackFragment = stackFragmentListWifi;
                break;
            case INDEX_SPEED:
                stackFragment = stackFragmentSpeed;
                break;

            default:
                break;
        }

        // The stacks are null when setup was skipped because isRunning was false, so back then
        // simply finishes.
        if (stackFragment == null) {
            finish();
        } else if (stackFragment.size() == 1) {
            DialogHDV.showNotify(activity, R.string.exit_confirm, R.string.cancel, R.string.ok, new DialogHDV.DialogHDVCallback() {
                @Override
                public void cancelDialog() {
                }

                @Override
                public void okDialog() {
                    activity.finish();
                }
            });
        } else if (onBackPressedListener != null) {
            onBackPressedListener.doBack();
        } else {
            finish();
        }
    }

    /**
     * Always returns null; callers must cope with there being no navigation menu.
     */
    public NavigationMenuView getNavigationMenuView() {
        return null;
    }

    public void update() {
        MainContext.INSTANCE.getScanner().update();
    }

    private boolean hasPermissionToReadNetworkHistory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final AppOpsManager appOps = (AppOpsManager) this.getSystemService(Context.APP_OPS_SERVICE);
            // Usage access is an app-op, not a runtime permission, so it is read through
            // AppOpsManager; only MODE_ALLOWED counts as granted, and MODE_DEFAULT or MODE_IGNORED
            // fall through to the request flow below.
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), this.getPackageName());
            if (mode == AppOpsManager.MODE_ALLOWED) {
                return true;
            }
            // Opens the list tab once the user grants usage access in the system settings. One
            // watcher at a time: a repeated tap replaces the earlier one, and onDestroy stops it.
            if (usageWatcher != null) {
                appOps.stopWatchingMode(usageWatcher);
            }
            appOps.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, this.getApplicationContext().getPackageName(),
                    usageWatcher = new AppOpsManager.OnOpChangedListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onOpChanged(String op, String packageName) {
                            final int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                                    android.os.Process.myUid(), getPackageName());
                            // The system calls this on a binder thread; the tab is switched on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mode == AppOpsManager.MODE_ALLOWED) {
                                        // This switch bypasses setSelectTab, so it ignores
                                        // isEnableChangeTab and is not held back by the isFirst ad rule.
                                        INDEX_CURRENT = INDEX_LISTWIFI;
                                        setIconSelectTab(INDEX_CURRENT);
                                        setFragmentSelectTab(INDEX_CURRENT);
                                        // ads full
                                        AdsFullScreen.showAds(activity);
                                    } else {
                                        Toast.makeText(MainActivity.this,
                                                getResources().getString(R.string.usage_new_request_cancel), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                            // Each watcher unregisters itself after its first callback, whether
                            // access was granted or not, so a later refusal needs a fresh tab
                            // click to ask again.
                            appOps.stopWatchingMode(this);
                        }

                    });

            Toast.makeText(this, getResources().getString(R.string.usage_new_request_title), Toast.LENGTH_SHORT).show();
            requestReadNetworkHistoryAccess();
            // Returning false keeps the current tab selected; the list tab is opened later from
            // the watcher only if access is granted.
            return false;
        } else {
            return true;
        }
    }

    private void requestReadNetworkHistoryAccess() {
        Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startActivity(intent);
    }
}
