/*
 * Application subclass holding process-wide shared objects and values. The Picasso loaders are
 * built in onCreate, while the network client, database and app-name map are created on first
 * request and then reused. String fields such as public IP, country and measured speeds have
 * setters, and their getters substitute defaults when a value is unset. openWindow and closeWindow
 * store the network-monitor flag in preferences and show or close an overlay window through Hover.
 */
package com.cyriren.passwifi.global;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.cyriren.passwifi.ads.HDVAppAdsConfig;
import com.cyriren.passwifi.network.HDVNetwork;
import com.cyriren.passwifi.traffic.database.DBHelper;
import com.cyriren.passwifi.util.AppIconRequestHandler;
import com.cyriren.passwifi.util.SharedPreferencesGlobalUtil;

import java.util.HashMap;

import net.mready.hover.Hover;
import net.mready.hover.HoverWindow;

public class WifiApplication extends Application {

	private HDVNetwork network;

	private DBHelper database;

	private Picasso picasso, picassoIconApp;

	/**
	 * Created empty on first access, and the same map is returned to every caller, who fill it.
	 */
	private HashMap<String, String> mapAppName;

	private String ipPublic;
    private String country;
    private HDVAppAdsConfig appAdsConfig;
    private String speedDown;
    private String speedUp;

	@Override
	public void onCreate() {
		super.onCreate();
		setupPicasso();
	}

	public HDVNetwork getNetwork() {
		if (network == null) {
			network = new HDVNetwork();
		}
		return network;
	}

	public DBHelper getDatabase() {
		if (database == null) {
			// The helper gets the application context, which lives as long as the process.
			database = new DBHelper(getApplicationContext());
		}
		return database;
	}

	private void setupPicasso() {

		Downloader downloader = new OkHttpDownloader(
				getApplicationContext(), 52428800L); // 50MB

		Picasso.Builder builder = new Picasso.Builder(
				getApplicationContext());

		builder.downloader(downloader).memoryCache(
				new LruCache(8388608)); // 8MB

		picasso = builder.build();

		Picasso.Builder builderIconApp = new Picasso.Builder(
				getApplicationContext());

		// Reuses the downloader from above, so both loaders share one disk cache but keep separate
		// 8 MB memory caches.
		builderIconApp.downloader(downloader).memoryCache(
				new LruCache(8388608)); // 8MB

		// Only the second loader gets AppIconRequestHandler, so only it serves the requests that
		// handler accepts.
		builderIconApp
				.addRequestHandler(new AppIconRequestHandler(
						getApplicationContext()));

		picassoIconApp = builderIconApp.build();

	}

	public Picasso getPicasso() {
		if (picasso == null) {
			// setupPicasso rebuilds both loaders, so a null here also replaces picassoIconApp.
			setupPicasso();
		}

		return picasso;
	}

	public Picasso getPicassoIconApp() {
		if (picassoIconApp == null) {
			setupPicasso();
		}

		return picassoIconApp;
	}

	public String getIpPublic() {
		// Null and empty both read as "N/A", and the fallback is stored, so later calls return it
		// too.
		if (TextUtils.isEmpty(ipPublic)) {
			ipPublic = "N/A";
		}
		return ipPublic;
	}

	public void setIpPublic(String ipPublic) {
		this.ipPublic = ipPublic;
	}

	public String getCountry() {
		// Only null falls back to "US"; an empty string set by a caller is returned as it is.
		if (country == null) {
			country = "US";
		}
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public HashMap<String, String> getMapAppName() {
		if (mapAppName == null) {
			mapAppName = new HashMap<>();
		}
		return mapAppName;
	}

    public HDVAppAdsConfig getAppAdsConfig() {
        return appAdsConfig;
    }

    public void setAppAdsConfig(HDVAppAdsConfig appAdsConfig) {
        this.appAdsConfig = appAdsConfig;
    }

    public String getSpeedDown() {
        // Unset speeds read as empty strings, never null.
        if (speedDown == null) {
            speedDown = "";
        }
        return speedDown;
    }

    public void setSpeedDown(String speedDown) {
        this.speedDown = speedDown;
    }

    public String getSpeedUp() {
        if (speedUp == null) {
            speedUp = "";
        }
        return speedUp;
    }

    public void setSpeedUp(String speedUp) {
        this.speedUp = speedUp;
    }

    public void openWindow(int id, Class<? extends HoverWindow> window) {
        try {
            // The flag is saved as "true" before the permission check, so it stays set even when
            // no window opens.
            SharedPreferencesGlobalUtil.setValue(this,
                    Constant.KEY_NETWORK_MONITOR,
                    String.valueOf(true));
            if (Hover.hasOverlayPermission(this)) {
                Hover.showWindow(this, id, window);
            }
        } catch (Exception e) {}
    }

    public void closeWindow(int id) {
        try {
            SharedPreferencesGlobalUtil.setValue(this,
                    Constant.KEY_NETWORK_MONITOR,
                    String.valueOf(false));
            // Unlike openWindow, this closes the window without any permission check.
            Hover.closeWindow(this, id);
        } catch (Exception e) {}
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files once the base context is attached, before onCreate
        // runs.
        MultiDex.install(this);
    }
}
