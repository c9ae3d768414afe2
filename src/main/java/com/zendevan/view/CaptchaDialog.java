/*
 * Shows an image captcha in a dialog. onCreate inflates the layout, routes the cancel, image and
 * confirm views to the one onClick handler, and fetches a first image through refreshCaptcha. The
 * session id given at construction or by setSessionId is sent with every fetch and may be replaced
 * by the id that comes back, so callers should read getSessionId after a refresh. On confirm with
 * non-empty input the dialog passes itself to OnConfirmListener, which can read getInputCode and
 * getSessionId and call showErrorAndRefresh when the code is wrong. Clicks and show also send a
 * login-page statistics event.
 */
package com.zendevan.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.R;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.CaptchaModelV2;
import com.zendevan.library1.network.callback.CaptchaCallbackV2;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.statistics.UcLoginStatisticsUtils;

public class CaptchaDialog extends BaseDialog implements View.OnClickListener {

    private EditText codeEditText;

    private ImageView captchaImage;

    private TextView confirmButton, cancelButton;

    private TextView errorTipsView;

    /**
     * May be null from the constructor; setSessionId or a captcha response can overwrite it, and
     * each refreshCaptcha sends the current value.
     */
    private String sessionId;

    private OnConfirmListener confirmListener;

    public CaptchaDialog(Context context, @Nullable String sessionId) {
        super(context, R.style.uc_customDialog);
        this.sessionId = sessionId;
    }

    /**
     * Before onCreate the view is null, so this does nothing; INVISIBLE keeps the tip's layout
     * space, so hiding it does not resize the dialog.
     */
    public void hideErrorTips() {
        if (errorTipsView != null) {
            errorTipsView.setVisibility(View.INVISIBLE);
        }
    }

    public void showErrorAndRefresh() {
        showErrorTips(true);
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns "" rather than null when the views do not exist yet or the field is empty, so
     * callers can compare the result without a null check.
     */
    public String getInputCode() {
        if (codeEditText != null && !TextUtils.isEmpty(codeEditText.getText())) {
            return codeEditText.getText().toString();
        }
        return "";
    }

    /**
     * A null request from the manager means nothing is fetched and the current image stays.
     * onResponse and onResultFailed cast the response to CaptchaModelV2 before handing it on.
     */
    public void refreshCaptcha() {
        UserCenterRequest request = UserCenter2345Manager.getInstance().fetchCaptchaV2(sessionId);
        if (request != null) {
            request.execute(new CaptchaCallbackV2() {
                public void showCaptcha(CaptchaModelV2 captchaModelV2) {

                    if (captchaImage != null) {

                        // With no bitmap the refresh icon is shown instead, and because the image
                        // view is clickable, tapping it fetches again.
                        if (captchaModelV2 != null && captchaModelV2.mBitmap != null) {
                            captchaImage.setImageBitmap(captchaModelV2.mBitmap);
                        } else {
                            captchaImage.setImageResource(R.drawable.uc_code_refresh);
                        }

                        if (captchaModelV2 != null && !TextUtils.isEmpty(captchaModelV2.mSessionId)) {
                            // Only a returned id containing "PHPSESSID" replaces the stored one; a
                            // null, empty or other value keeps the previous id for the next fetch.
                            if (captchaModelV2.mSessionId.contains("PHPSESSID")) {
                                sessionId = captchaModelV2.mSessionId;
                            }
                        }

                    }

                }

                public void showRefreshIcon(CaptchaModelV2 captchaModelV2) {
                    if (captchaImage != null) {
                        captchaImage.setImageResource(R.drawable.uc_code_refresh);
                    }
                }

                @Override
                public void onError(Exception error) {
                    // On a failed request the refresh icon replaces the old image, so a stale
                    // captcha is not left on screen.
                    if (captchaImage != null) {
                        captchaImage.setImageResource(R.drawable.uc_code_refresh);
                    }
                }

                @Override
                public void onResponse(Object response) {
                    showCaptcha((CaptchaModelV2) response);
                }

                @Override
                public void onResultFailed(Object response) {
                    showRefreshIcon((CaptchaModelV2) response);
                }

            });
        }
    }

    /**
     * Views are matched by identity against the fields set in onCreate. Cancel dismisses the
     * dialog, but confirm never does: it does nothing when there is no listener or the input is
     * empty, and otherwise the listener decides what happens next.
     */
    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
            UcLoginStatisticsUtils.sendLoginPageEvent("tpyzmtc", "cancel", "click");
        } else if (v == captchaImage) {
            UcLoginStatisticsUtils.sendLoginPageEvent("tpyzmtc", "refresh", "click");
            refreshCaptcha();
        }  else if (v == confirmButton) {
            UcLoginStatisticsUtils.sendLoginPageEvent("tpyzmtc", "confirm", "click");
            if (confirmListener != null) {
                if (TextUtils.isEmpty(codeEditText.getText())) {
                    return;
                }
                confirmListener.onConfirm(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.uc_dialog_captcha, null);

        setContentView(contentView, createLayoutParams());
        codeEditText = (EditText) findViewById(R.id.verifyCodeEditText);
        captchaImage = (ImageView) findViewById(R.id.verifyCodeImageView);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        errorTipsView = (TextView) findViewById(R.id.verifyCodeErrorTips);

        cancelButton.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The first fetch starts only after the views are bound, so its callbacks find
        // captchaImage set.
        refreshCaptcha();
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void show() {
        super.show();
        UcLoginStatisticsUtils.sendLoginPageEvent("tpyzmtc", "", "show");
    }

    /**
     * Passing true also fetches a new image. The tip stays visible until hideErrorTips is called.
     */
    public void showErrorTips(boolean refreshCode) {
        if (errorTipsView != null) {
            errorTipsView.setVisibility(View.VISIBLE);
        }
        if (refreshCode) {
            refreshCaptcha();
        }
    }

    public interface OnConfirmListener {

        void onConfirm(CaptchaDialog dialog);

    }

}
