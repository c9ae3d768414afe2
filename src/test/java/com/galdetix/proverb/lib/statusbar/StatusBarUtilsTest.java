package com.galdetix.proverb.lib.statusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusBarUtilsTest {

    @Test
    public void darkModePaddingAndResetOnAnAppCompatActivity() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();

        StatusBarUtils.setActivityDarkMode(activity, true);
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtils.setActivityDarkMode(activity, false);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        View bar = new View(activity);
        bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
        bar.setPadding(0, 7, 0, 0);
        StatusBarUtils.fitStatusBarPadding(bar);
        int statusBar = StatusBarUtils.getStatusBarHeight(activity);
        assertEquals(statusBar, bar.getPaddingTop());
        assertEquals(100 + statusBar, bar.getLayoutParams().height);

        StatusBarUtils.resetBar(activity);
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decor.getSystemUiVisibility());
    }
}
