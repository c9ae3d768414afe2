/*
 * Exercises BaseActivity through two subclasses: TitledActivity keeps the title bar, and
 * PlainActivity turns it off through useTitleBar. Both tests check that the layout from
 * getLayoutId is inflated either way. With the bar shown, setTitleText fills the title, the right
 * button calls onTitleAction and the back button finishes the activity.
 */
package com.galdetix.proverb.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.galdetix.proverb.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Public and static, so Robolectric can create it by reflection.
     */
    public static class TitledActivity extends BaseActivity {
        /**
         * Counts calls to onTitleAction, so a click on the right button can be checked.
         */
        int actions;

        @Override
        protected int getLayoutId() {
            // A platform layout with a TextView whose id is android.R.id.text1; tests look that id
            // up to prove the layout was inflated.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Set after super.onCreate, which has to build the title bar before its title view
            // exists.
            setTitleText("设置");
        }

        @Override
        protected void onTitleAction() {
            actions++;
        }
    }

    /**
     * Inherits the layout, the title text and the action counter; only the title bar is turned
     * off.
     */
    public static class PlainActivity extends TitledActivity {
        @Override
        protected boolean useTitleBar() {
            return false;
        }
    }

    @Test
    public void titleBarClicksReachTheActivity() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        assertEquals("设置", ((TextView) activity.findViewById(R.id.title_bar_title)).getText().toString());
        assertTrue(activity.findViewById(android.R.id.text1) != null);

        activity.findViewById(R.id.title_bar_right).performClick();
        assertEquals(1, activity.actions);
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.title_bar_back).performClick();
        // Back finishes the activity, while the right button left it running.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTitleBarOnlyTheLayoutIsShown() {
        PlainActivity activity = Robolectric.buildActivity(PlainActivity.class).setup().get();
        // The container is not in the view tree at all, rather than merely hidden.
        assertNull(activity.findViewById(R.id.title_bar_container));
        assertTrue(activity.findViewById(android.R.id.text1) != null);
    }
}
