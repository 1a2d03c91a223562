package com.cyriren.passwifi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyriren.passwifi.activity.MainActivity;
import com.cyriren.passwifi.adapter.WifiPassAdapter;
import com.cyriren.passwifi.model.NetworkModel;
import com.cyriren.passwifi.util.SharedPreferencesGlobalUtil;
import com.cyriren.passwifi.util.Utils;
import com.vmbpro.wifianalyzer.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Lists the device's saved Wi-Fi networks with their passwords. The list is read from the
 * supplicant's configuration through the root shell, so without root nothing is listed.
 */
public class WifiPassFragment extends BaseFragment {

    private static final String PATH_WPA_SUPPLICANT = "/data/misc/wifi/wpa_supplicant.conf";

    private ListView listView;
    private TextView txtNoRoot;
    private View progressBar;
    private ArrayList<NetworkModel> listNetwork;
    private WifiPassAdapter adapter;

    private MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            activity = (MainActivity) getActivity();
            view = inflater.inflate(R.layout.wifi_pass_layout, null);
            setupLayout();
            setupValue();
        } else {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setupLayout() {
        listView = (ListView) view.findViewById(R.id.wifi_pass_listview);
        txtNoRoot = (TextView) view.findViewById(R.id.wifi_pass_txt_no_root);
        progressBar = view.findViewById(R.id.wifi_pass_progressbar);
    }

    private void setupValue() {
        listNetwork = new ArrayList<>();
        adapter = new WifiPassAdapter(activity, listNetwork);
        listView.setAdapter(adapter);
        loadNetworks();
    }

    /**
     * Reads the configuration on a background thread. A null text means root was not granted.
     */
    private void loadNetworks() {
        progressBar.setVisibility(View.VISIBLE);
        txtNoRoot.setVisibility(View.GONE);
        new Thread() {
            @Override
            public void run() {
                final String text = readWithRoot("cat " + PATH_WPA_SUPPLICANT);
                if (text != null) {
                    SharedPreferencesGlobalUtil.setValue(activity, Utils.PREF_KEY_ROOTED, "true");
                }
                final ArrayList<NetworkModel> list = text == null ? new ArrayList<NetworkModel>() : parseNetworks(text);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        txtNoRoot.setVisibility(text == null ? View.VISIBLE : View.GONE);
                        listNetwork.clear();
                        listNetwork.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    /**
     * Runs the command through `su -c`. Returns its output, or null when su is missing, refuses or
     * exits non-zero.
     */
    private static String readWithRoot(String command) {
        try {
            ProcessBuilder builder = new ProcessBuilder("su", "-c", command);
            builder.redirectErrorStream(true);
            Process process = builder.start();
            InputStream in = process.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            int exit = process.waitFor();
            if (exit != 0) {
                Utils.e("su exit " + exit + ": " + out.toString("UTF-8"));
                return null;
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            Utils.e("error su: " + e.getMessage());
            return null;
        }
    }

    /**
     * Turns the network={ ... } blocks of a wpa_supplicant.conf into models. Quoted values lose their
     * quotes; a block without psk (an open network) gets an empty password.
     */
    static ArrayList<NetworkModel> parseNetworks(String text) {
        ArrayList<NetworkModel> list = new ArrayList<>();
        NetworkModel item = null;
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.startsWith("network={")) {
                item = new NetworkModel("", "", "", "");
            } else if (item != null && line.equals("}")) {
                list.add(item);
                item = null;
            } else if (item != null) {
                int index = line.indexOf('=');
                if (index <= 0) {
                    continue;
                }
                String key = line.substring(0, index).trim();
                String value = unquote(line.substring(index + 1).trim());
                if (key.equals("ssid")) {
                    item.setSsid(value);
                } else if (key.equals("psk")) {
                    item.setPsk(value);
                } else if (key.equals("key_mgmt")) {
                    item.setMgmt(value);
                } else if (key.equals("priority")) {
                    item.setPriority(value);
                }
            }
        }
        return list;
    }

    private static String unquote(String value) {
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }
}
