package com.zendevan.library1.thirdpart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * One third-party login (QQ, WeChat): starts the platform's authorisation and exchanges its
 * token at the account server.
 */
public interface ThirdPartLoginInterface {

    /**
     * Needs an Activity for the platform's screens. The result returns through
     * handleActivityResult.
     */
    void login(Activity activity);

    /** Hands the platform's activity result back to its SDK. */
    void handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Takes a plain Context, so an Activity is not required.
     */
    void logout(Context context);
}
