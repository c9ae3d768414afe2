// Stand-in for the Sigmob ad network core (com.selmetix.sdk) under the WindAd Sigmob adapters: the screen its ads play in.
package com.selmetix.sdk.base.common;

import android.app.Activity;

public class AdActivity extends Activity {
}
