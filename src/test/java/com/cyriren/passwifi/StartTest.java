package com.cyriren.passwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cyriren.passwifi.activity.MainActivity;
import com.vmbpro.wifianalyzer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainActivityWithFiveTabs() throws Exception {
        MainActivity main = AppStart.startMain();
        // A static flag set by MainActivity itself.
        assertTrue(MainActivity.isRunning);
        int[] tabs = {R.id.main_barbottom_btn_wifipass, R.id.main_barbottom_btn_speed,
                R.id.main_barbottom_btn_listwifi, R.id.main_barbottom_btn_datausage, R.id.main_barbottom_btn_more};
        for (int tab : tabs) {
            assertNotNull(main.findViewById(tab));
        }
        // A fresh start selects the first tab and shows its fragment.
        assertTrue(main.findViewById(R.id.main_barbottom_btn_wifipass).isSelected());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_wifipass_fragment).getVisibility());
        main.findViewById(R.id.main_barbottom_btn_more).performClick();
        // A tap on the More button records the shown tab in the static INDEX_CURRENT.
        assertEquals(MainActivity.INDEX_MORE, MainActivity.INDEX_CURRENT);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_more_fragment).getVisibility());
    }
}
