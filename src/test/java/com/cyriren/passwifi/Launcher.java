package com.cyriren.passwifi;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cyriren.passwifi.activity.MainActivity;
import com.vmbpro.wifianalyzer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowScanResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start on the Robolectric host (README: the start command): opens the launcher activity, follows it
 * to MainActivity and shows each of the five tabs, printing its visible texts and writing target/tab-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * The five bottom-bar buttons in order; the screenshot for TABS[i] is tab-(i+1).png.
     */
    private static final int[] TABS = {R.id.main_barbottom_btn_wifipass, R.id.main_barbottom_btn_speed,
            R.id.main_barbottom_btn_listwifi, R.id.main_barbottom_btn_datausage, R.id.main_barbottom_btn_more};

    @Test
    public void start() throws Exception {
        AppStart.grantUsageAccess();
        AppStart.giveScanResults(
                ShadowScanResult.newInstance("Home Wi-Fi", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -45, 2437),
                ShadowScanResult.newInstance("Cafe Guest", "f0:99:bf:01:02:03", "[ESS]", -70, 2412),
                ShadowScanResult.newInstance("Office 5G", "00:1b:63:aa:bb:cc", "[WPA2-PSK-CCMP][ESS]", -60, 5180));
        MainActivity main = AppStart.startMain();
        View root = main.getWindow().getDecorView();
        for (int i = 0; i < TABS.length; i++) {
            main.findViewById(TABS[i]).performClick();
            // About 2 s of idling and sleeping lets the tab's background loads post their results
            // before the texts are read.
            for (int k = 0; k < 20; k++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            List<String> texts = new ArrayList<>();
            AppStart.collectTexts(root, texts);
            System.out.println("== tab " + (i + 1) + ": " + texts);
            // The decor view must be laid out, because createBitmap rejects a zero width or
            // height.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Relative to the working directory; the target directory must already exist for
            // FileOutputStream to open the file.
            File file = new File("target/tab-" + (i + 1) + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screen: " + file.getAbsolutePath());
        }
    }
}
