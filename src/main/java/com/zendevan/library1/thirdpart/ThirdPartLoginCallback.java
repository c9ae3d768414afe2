package com.zendevan.library1.thirdpart;

import com.zendevan.library1.model.LoginModelV2;
import com.zendevan.library1.model.User;

/**
 * Progress of a third-party login.
 */
public interface ThirdPartLoginCallback {

    void onStart();

    /** retry: the user may simply try again. */
    void onFailed(int code, boolean retry);

    /**
     * Unlike onFailed, this carries no code.
     */
    void onCancel();

    /**
     * The account server wants a phone bound first. type is the platform ("qq", "weixin"),
     * bindType the server's bindPhone value, info the token to send back as pushData.
     */
    void onBindPhone(String type, String bindType, String info);

    /** The server accepted the platform's token; the user info follows in onSuccess. */
    void onAuthSuccess(LoginModelV2 model);

    /**
     * Comes after onAuthSuccess, per that method's note.
     */
    void onSuccess(User user, String cookie);
}
