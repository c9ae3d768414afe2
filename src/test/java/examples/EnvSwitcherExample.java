/*
 * Runnable example of the environment switcher as a debug build's Application drives it. It
 * initialises EnvSwitcher, registers two projects by display name and key, and prints their
 * current environments. It then opens the settings screen from the recorded intent, picks the
 * second row and then the second option in the dialog that appears. Finally it prints the visible
 * texts and the environments again. Native graphics mode lets png draw real pixels of the dialog
 * and the screen.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galdetix.env.EnvSwitcher;
import com.galdetix.env.framework.FragmentContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/** The environment switcher as a debug build's Application uses it; writes PNGs of its screens to /tmp. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnvSwitcherExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // init comes before register and getProjectEnv, which are all called on the same static
        // EnvSwitcher.
        EnvSwitcher.init(app);
        EnvSwitcher.register("用户中心", "uc");
        EnvSwitcher.register("广告", "ad");
        System.out.println("uc=" + EnvSwitcher.getProjectEnv("uc") + " ad=" + EnvSwitcher.getProjectEnv("ad"));

        // openEnvSettings starts an activity; Robolectric only records the intent, and the
        // activity is built from it.
        EnvSwitcher.openEnvSettings();
        Activity activity = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView projects = activity.findViewById(com.galdetix.env.R.id.rv_env_container);
        // Simulates a tap on position 1 with id 1, using a freshly made row view from the adapter.
        projects.performItemClick(projects.getAdapter().getView(1, null, projects), 1, 1);
        // Idling lets the dialog the tap opens appear before ShadowDialog is queried.
        shadowOf(Looper.getMainLooper()).idle();
        ListView options = ShadowDialog.getLatestDialog().findViewById(com.galdetix.env.R.id.rv_env_container_dialog);
        // The dialog is drawn from its root view, so the PNG holds the whole dialog window rather
        // than only the list.
        png(options.getRootView(), "/tmp/env_dialog.png");
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        // Idling after the option tap lets the change reach the screen before its texts and the
        // environments are read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("screen texts: " + texts(activity.getWindow().getDecorView(), new StringBuilder()));
        System.out.println("uc=" + EnvSwitcher.getProjectEnv("uc") + " ad=" + EnvSwitcher.getProjectEnv("ad"));
        png(activity.getWindow().getDecorView(), "/tmp/env_settings.png");
        System.out.println("wrote /tmp/env_settings.png, /tmp/env_dialog.png");
    }

    private static void png(View root, String path) throws Exception {
        // The bitmap takes the view's current laid-out size, so png is only called on views that
        // are already shown. PNG is lossless, so the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first walk that appends every shown, non-empty TextView's text in brackets, in child
     * order, and returns the same builder it was given.
     */
    private static StringBuilder texts(View view, StringBuilder sb) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            sb.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
        return sb;
    }
}
