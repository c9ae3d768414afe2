/*
 * Checks that fitting a view to the status bar replaces its top padding with the status bar height
 * and grows its fixed layout height by the same amount, using a Robolectric activity as the
 * context.
 */
package com.galdetix.proverb.lib.statusbar;

import static org.junit.Assert.assertEquals;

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
    public void paddingMakesRoomForTheStatusBar() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View bar = new View(activity);
        bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
        // The starting padding of 7 is dropped, not added to: the top padding must end equal to
        // the bar height, while a height of 100 with a 24 px bar, for example, must become 124.
        bar.setPadding(0, 7, 0, 0);
        StatusBarUtils.fitStatusBarPadding(bar);
        int statusBar = StatusBarUtils.getStatusBarHeight(activity);
        assertEquals(statusBar, bar.getPaddingTop());
        assertEquals(100 + statusBar, bar.getLayoutParams().height);
    }
}
