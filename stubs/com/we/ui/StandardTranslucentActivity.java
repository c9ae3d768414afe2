/*
 * Stand-in for the ad SDK's translucent host screen (com.we.ui.StandardTranslucentActivity); the app
 * only names the class (to keep it out of page statistics).
 */
package com.we.ui;

import android.app.Activity;

public class StandardTranslucentActivity extends Activity {
}
