package com.zendevan;

/**
 * Callbacks for avatar, password, email and phone changes; the last two carry a string.
 */
public interface UserInfoChangedCallback {
    void onAvatarChanged();

    void onPasswordChanged();

    void onEmailChanged(String email);

    void onPhoneChanged(String phone);
}
