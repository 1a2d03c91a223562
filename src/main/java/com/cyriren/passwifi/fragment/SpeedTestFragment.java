package com.cyriren.passwifi.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyriren.passwifi.global.Constant;
import com.cyriren.passwifi.util.SharedPreferencesGlobalUtil;
import com.cyriren.passwifi.util.Utils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.vmbpro.wifianalyzer.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Measures the download and upload rates against the speed-test URL. The last rates are kept in
 * the application, so the tab shows them again when its view is rebuilt.
 */
public class SpeedTestFragment extends BaseFragment {

    /**
     * Size of the upload body, in bytes.
     */
    private static final int SIZE_UPLOAD = 512 * 1024;

    private Button btnStart;
    private TextView txtDownload;
    private TextView txtUpload;
    private TextView txtStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.speed_test_layout, null);
            setupLayout();
            setupValue();
            setupListener();
        } else {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setupLayout() {
        btnStart = (Button) view.findViewById(R.id.speed_test_btn_start);
        txtDownload = (TextView) view.findViewById(R.id.speed_test_txt_download);
        txtUpload = (TextView) view.findViewById(R.id.speed_test_txt_upload);
        txtStatus = (TextView) view.findViewById(R.id.speed_test_txt_status);
    }

    private void setupValue() {
        showSpeed(activity.getWifiApplication().getSpeedDown(), activity.getWifiApplication().getSpeedUp());
        txtStatus.setText("");
    }

    private void setupListener() {
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSpeedTest();
            }
        });
    }

    private void showSpeed(String speedDown, String speedUp) {
        String none = activity.getString(R.string.speed_test_none);
        txtDownload.setText(activity.getString(R.string.speed_test_download, TextUtils.isEmpty(speedDown) ? none : speedDown));
        txtUpload.setText(activity.getString(R.string.speed_test_upload, TextUtils.isEmpty(speedUp) ? none : speedUp));
    }

    private void startSpeedTest() {
        String url = SharedPreferencesGlobalUtil.getValue(activity, Constant.KEY_SPEED_TEST_URL);
        if (TextUtils.isEmpty(url)) {
            url = Constant.URL_SPEED_TEST;
        }
        final String urlTest = url;

        btnStart.setEnabled(false);
        txtStatus.setText(R.string.speed_test_running);
        showSpeed("", "");
        new Thread() {
            @Override
            public void run() {
                String speedDown = null;
                String speedUp = null;
                try {
                    OkHttpClient client = new OkHttpClient();
                    speedDown = formatSpeed(testDownload(client, urlTest));
                    speedUp = formatSpeed(testUpload(client, urlTest));
                } catch (Exception e) {
                    Utils.e("error speed test: " + e.getMessage());
                }
                final String down = speedDown;
                final String up = speedUp;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnStart.setEnabled(true);
                        if (up == null) {
                            showSpeed("", "");
                            txtStatus.setText(R.string.speed_test_failed);
                            return;
                        }
                        activity.getWifiApplication().setSpeedDown(down);
                        activity.getWifiApplication().setSpeedUp(up);
                        showSpeed(down, up);
                        txtStatus.setText(R.string.speed_test_done);
                    }
                });
            }
        }.start();
    }

    /**
     * Reads the whole body of a GET and returns the rate in bits per second.
     */
    private static double testDownload(OkHttpClient client, String url) throws IOException {
        long timeStart = System.nanoTime();
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("download code " + response.code());
        }
        InputStream in = response.body().byteStream();
        long bytes = 0;
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes += n;
        }
        in.close();
        return bytes * 8 / seconds(timeStart);
    }

    /**
     * POSTs a fixed-size body and returns the rate in bits per second.
     */
    private static double testUpload(OkHttpClient client, String url) throws IOException {
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), new byte[SIZE_UPLOAD]);
        long timeStart = System.nanoTime();
        Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute();
        response.body().close();
        if (!response.isSuccessful()) {
            throw new IOException("upload code " + response.code());
        }
        return SIZE_UPLOAD * 8L / seconds(timeStart);
    }

    private static double seconds(long timeStart) {
        return Math.max(System.nanoTime() - timeStart, 1) / 1e9;
    }

    private static String formatSpeed(double bitsPerSecond) {
        return String.format(Locale.US, "%.2f Mbps", bitsPerSecond / 1e6);
    }
}
