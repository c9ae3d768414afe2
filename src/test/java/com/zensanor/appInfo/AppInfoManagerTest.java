/*
 * Robolectric test of the about page. AppInfoManager keeps static settings, a menu list and a
 * click listener, which AppInfoActivity reads when it is created. The test sets all three, starts
 * the page from the intent that enterAppInfoPage records, and checks the title, logo, slogan and
 * menu rows. It then edits the menu and refreshes, first while the page is alive and again after
 * it is destroyed.
 */
package com.zensanor.appInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensanor.appInfo.activity.AppInfoActivity;
import com.zensanor.appInfo.bean.InfoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppInfoManagerTest {

    @Test
    public void pageShowsTheSettingsAndMenuAndReportsClicks() {
        Application app = RuntimeEnvironment.getApplication();
        AppInfoManager.getSettingsBuilder(app).setSlogan("成语闯关，越玩越聪明")
                .setLogoDrawableResId(android.R.drawable.sym_def_app_icon);
        // A bare Object is used as the tag so that the click report can be checked by identity,
        // showing the tag is passed through unchanged.
        final Object agreement = new Object();
        ArrayList<InfoItem> menu = new ArrayList<>();
        menu.add(new InfoItem("检查更新", "update"));
        menu.add(new InfoItem("用户协议", agreement));
        AppInfoManager.initMenuList(menu);
        final List<Object> clicks = new ArrayList<>();
        AppInfoManager.setMenuClickListener(new AppInfoMenuClickListener() {
            @Override
            public void onItemClicked(Context context, int position, Object tag) {
                clicks.add(position);
                clicks.add(tag);
            }
        });

        // Robolectric does not launch the page itself; the intent is taken from the application
        // shadow and the activity is built from it.
        AppInfoManager.enterAppInfoPage(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AppInfoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AppInfoActivity> controller = Robolectric.buildActivity(AppInfoActivity.class, intent).setup();
        AppInfoActivity page = controller.get();
        // The title was never set, so the page shows its default "关于我们".
        assertEquals("关于我们", text(page.findViewById(R.id.appinfo_title)));
        assertNotNull(((ImageView) page.findViewById(R.id.appinfo_logo)).getDrawable());
        assertEquals("成语闯关，越玩越聪明", text(page.findViewById(R.id.appinfo_slogan)));
        ViewGroup rows = page.findViewById(R.id.appinfo_menu);
        assertEquals(2, rows.getChildCount());
        assertEquals("用户协议", text(rows.getChildAt(1).findViewById(R.id.appinfo_item_title)));

        // A click on the second row reports position 1 together with that item's own tag.
        rows.getChildAt(1).performClick();
        assertEquals(1, clicks.get(0));
        assertSame(agreement, clicks.get(1));

        // getMenuItem finds the item by its tag "update". After the refresh the page shows three
        // rows, and the first row's content view is visible with the new text.
        AppInfoManager.getMenuItem("update").setContent("已是最新版本");
        AppInfoManager.addMenuItem(new InfoItem("隐私政策", "privacy"));
        AppInfoManager.refreshMenuList();
        assertEquals(3, rows.getChildCount());
        View content = rows.getChildAt(0).findViewById(R.id.appinfo_item_content);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("已是最新版本", text(content));

        // Once the page is destroyed, a delete and refresh leave the old rows at 3, so the
        // destroyed page is no longer updated.
        controller.pause().stop().destroy();
        AppInfoManager.deleteMenuItem(0);
        AppInfoManager.refreshMenuList();
        assertEquals(3, rows.getChildCount());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
