/*
 * Opens any support fragment full-screen: start packs the fragment's class name and optional
 * argument Bundle into an intent, and onCreate rebuilds the fragment from them into the layout's
 * container.
 */
package com.galdetix.env.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.galdetix.env.R;

/**
 * 承载Fragment的通用Activity
 */
public class FragmentContainerActivity extends AppCompatActivity {

    private static final String EXTRA_FRAGMENT = "extra_fragment";
    private static final String EXTRA_ARGS = "extra_args";

    public static void start(Context context, Class<? extends Fragment> fragmentClass, FragmentArgs args) {
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        if (args != null) {
            intent.putExtra(EXTRA_ARGS, args.getBundle());
        }
        // 通常由Application的context启动
        if (!(context instanceof Activity)) {
            // The platform rejects starting an activity from a non-Activity context without
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            String fragmentName = getIntent().getStringExtra(EXTRA_FRAGMENT);
            if (fragmentName == null) {
                // With no class name there is nothing to show, so the activity closes.
                finish();
                return;
            }
            Fragment fragment = Fragment.instantiate(this, fragmentName, getIntent().getBundleExtra(EXTRA_ARGS));
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_container, fragment).commit();
        }
    }
}
