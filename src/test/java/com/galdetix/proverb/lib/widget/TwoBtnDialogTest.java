/*
 * Checks TwoBtnDialog's buttons: left and right clicks reach the listener in order, and the cancel
 * button closes the dialog without reaching the listener.
 */
package com.galdetix.proverb.lib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.galdetix.proverb.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TwoBtnDialogTest {

    @Test
    public void buttonsReachTheListenerAndCancelCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final TwoBtnDialog dialog = new TwoBtnDialog(activity);
        final List<String> clicks = new ArrayList<>();
        dialog.setOnTwoBtnClickListener(new TwoBtnDialog.OnTwoBtnClickListener() {
            @Override
            public void onLeftClick(View view) {
                clicks.add("left");
            }

            @Override
            public void onRightClick(View view) {
                clicks.add("right");
                // The listener dismisses the dialog itself on a right click, and the test then
                // expects it closed.
                dialog.dismiss();
            }
        });
        dialog.show();

        dialog.findViewById(R.id.leftBtn).performClick();
        // A left click alone leaves the dialog showing.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.rightBtn).performClick();
        assertEquals("[left, right]", clicks.toString());
        assertFalse(dialog.isShowing());

        // Shown again after the dismiss; cancel closes it and the click list stays at two entries.
        dialog.show();
        dialog.findViewById(R.id.cancelBtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, clicks.size());
    }
}
