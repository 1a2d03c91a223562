package com.cyriren.passwifi.wifipass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.cyriren.passwifi.AppStart;
import com.cyriren.passwifi.activity.MainActivity;
import com.cyriren.passwifi.global.Constant;
import com.cyriren.passwifi.global.WifiApplication;
import com.cyriren.passwifi.util.SharedPreferencesGlobalUtil;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.vmbpro.wifianalyzer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTabTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        MainActivity.INDEX_CURRENT = 0;
        server = new MockWebServer();
        server.start();
        SharedPreferencesGlobalUtil.setValue(RuntimeEnvironment.getApplication(), Constant.KEY_SPEED_TEST_URL,
                server.url("/file.bin").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void tapMeasuresBothRatesAndTheTabShowsThemAgain() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[300 * 1024])));
        server.enqueue(new MockResponse());
        MainActivity main = AppStart.startMain();
        showSpeedTab(main);
        runTest(main);

        assertEquals(main.getString(R.string.speed_test_done), text(main, R.id.speed_test_txt_status));
        String download = text(main, R.id.speed_test_txt_download);
        String upload = text(main, R.id.speed_test_txt_upload);
        assertTrue(download, download.matches("Download: \\d+\\.\\d\\d Mbps"));
        assertTrue(upload, upload.matches("Upload: \\d+\\.\\d\\d Mbps"));
        WifiApplication app = (WifiApplication) RuntimeEnvironment.getApplication();
        assertEquals(download, "Download: " + app.getSpeedDown());
        assertEquals(upload, "Upload: " + app.getSpeedUp());

        RecordedRequest get = server.takeRequest();
        RecordedRequest post = server.takeRequest();
        assertEquals("GET /file.bin", get.getMethod() + " " + get.getPath());
        assertEquals("POST /file.bin", post.getMethod() + " " + post.getPath());
        assertEquals(512 * 1024, post.getBodySize());

        // Back on the tab, and in a new main screen built over the same application.
        main.findViewById(R.id.main_barbottom_btn_wifipass).performClick();
        showSpeedTab(main);
        assertEquals(download, text(main, R.id.speed_test_txt_download));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        showSpeedTab(again);
        assertEquals(download, text(again, R.id.speed_test_txt_download));
        assertEquals(upload, text(again, R.id.speed_test_txt_upload));
    }

    @Test
    public void serverErrorOrUnreachableServerShowsTheFailureText() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        MainActivity main = AppStart.startMain();
        showSpeedTab(main);
        String failed = main.getString(R.string.speed_test_failed);

        runTest(main);
        assertEquals(failed, text(main, R.id.speed_test_txt_status));
        assertEquals("Download: --", text(main, R.id.speed_test_txt_download));
        assertEquals("Upload: --", text(main, R.id.speed_test_txt_upload));

        server.shutdown();
        runTest(main);
        assertEquals(failed, text(main, R.id.speed_test_txt_status));
        assertEquals("Upload: --", text(main, R.id.speed_test_txt_upload));
        assertEquals("", ((WifiApplication) RuntimeEnvironment.getApplication()).getSpeedUp());
    }

    private static void showSpeedTab(MainActivity main) {
        main.findViewById(R.id.main_barbottom_btn_speed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps start and waits until the button is enabled again. */
    private static void runTest(MainActivity main) throws Exception {
        main.findViewById(R.id.speed_test_btn_start).performClick();
        assertEquals(main.getString(R.string.speed_test_running), text(main, R.id.speed_test_txt_status));
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (!main.findViewById(R.id.speed_test_btn_start).isEnabled() && System.currentTimeMillis() < end);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
