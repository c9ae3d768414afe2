/*
 * Robolectric test of the environment switcher. Projects registered by name and key start at
 * online, and the settings screen lists them and offers a dialog per project as well as a one-key
 * dialog. Each choice is written through to preferences. CoreDataStore and PreferenceStore each
 * keep a singleton in a static field named instance, which reset clears by reflection, so each
 * test and the final reload begin from an empty store.
 */
package com.galdetix.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdetix.env.framework.FragmentContainerActivity;
import com.galdetix.env.storage.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class EnvSwitcherTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // the switcher keeps its store in private statics; start each test from none
        reset(CoreDataStore.class);
        reset(PreferenceStore.class);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void registerReadAndChangeEnvOnSettingsScreen() throws Exception {
        // Uses a default config; register then pairs a display name with the key used to read that
        // project's env.
        EnvSwitcher.init(app, new EnvSwitcherConfig.Builder().build());
        EnvSwitcher.register("用户中心", "uc");
        EnvSwitcher.register("广告", "ad");
        assertEquals("online", EnvSwitcher.getProjectEnv("uc"));
        assertEquals("online", EnvSwitcher.getProjectEnv("ad"));

        // Started from the Application, so the intent needs FLAG_ACTIVITY_NEW_TASK; Robolectric
        // records the intent and the activity is built from it.
        EnvSwitcher.openEnvSettings();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        // The settings fragment hosts the project list and owns, through its child manager, the
        // dialogs opened from it.
        Fragment settings = activity.getSupportFragmentManager().findFragmentById(com.galdetix.env.R.id.activity_container);
        ListView projects = activity.findViewById(com.galdetix.env.R.id.rv_env_container);
        assertEquals(2, projects.getAdapter().getCount());

        // pick "test" from the list for the first project (sorted by name: 广告 = ad)
        ListView options = openDialog(settings, () -> click(projects, 0));
        // Option 1 is test; option 2, picked further down, is dev.
        click(options, 1);
        assertEquals("test", EnvSwitcher.getProjectEnv("ad"));
        assertEquals("online", EnvSwitcher.getProjectEnv("uc"));
        // A saved choice shows the notice_save toast.
        assertEquals(app.getString(com.galdetix.env.R.string.notice_save), ShadowToast.getTextOfLatestToast());

        // a custom value; an empty one is not saved
        options = openDialog(settings, () -> click(projects, 1));
        // The save button and the custom field are found under the dialog's list view.
        View save = options.findViewById(com.galdetix.env.R.id.btn_save);
        // Saving while the custom field is empty keeps the current env.
        save.performClick();
        assertEquals("online", EnvSwitcher.getProjectEnv("uc"));
        ((EditText) options.findViewById(com.galdetix.env.R.id.edt_custom)).setText("pre-2");
        save.performClick();
        assertEquals("pre-2", EnvSwitcher.getProjectEnv("uc"));
        // Idling runs the posted work, after which the second row shows the custom value.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pre-2", ((TextView) projects.getAdapter().getView(1, null, projects)
                .findViewById(com.galdetix.env.R.id.tv_env_settings_value)).getText().toString());

        // one key sets every project
        options = openDialog(settings, () -> activity.findViewById(com.galdetix.env.R.id.tv_one_key).performClick());
        // The one-key button opens the same option dialog, and a choice made there is applied to
        // every registered project.
        click(options, 2);
        assertEquals("dev", EnvSwitcher.getProjectEnv("ad"));
        assertEquals("dev", EnvSwitcher.getProjectEnv("uc"));

        // the choice is kept: a new store reads it back from preferences
        reset(CoreDataStore.class);
        assertEquals("dev", EnvSwitcher.getProjectEnv("uc"));
    }

    /**
     * Runs the action that opens the dialog and idles so the fragment transaction commits. It then
     * finds the dialog by its tag in the settings fragment's child manager and returns its option
     * list.
     */
    private static ListView openDialog(Fragment settings, Runnable action) {
        action.run();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) settings.getChildFragmentManager().findFragmentByTag("EnvDialogFragment");
        return dialog.getDialog().findViewById(com.galdetix.env.R.id.rv_env_container_dialog);
    }

    /**
     * Clicks a row using a fresh view from the adapter, with the position also used as the id,
     * then idles so any work the click handler posted runs.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clears the static field named instance; a class without that field throws
     * NoSuchFieldException.
     */
    private static void reset(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
