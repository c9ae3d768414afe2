/*
 * Shows the current avatar and lets the user replace it with a camera photo or an album image.
 * Either choice may first ask for a permission, then resets the shared ImagePickHelper with
 * cropping and compression on and starts the picker. onActivityResult passes every result to
 * ImageIntentFactory.handleActivityResult, and the uploadCroppedAvator and uploadUncroppedAvator
 * callbacks both send the file through uploadAvatorFile. A successful upload re-fetches the avatar
 * URL and notifies the SDK callback. A receiver registered in onCreate and unregistered in
 * onDestroy closes the screen when the login-success broadcast arrives.
 */
package com.zendevan.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.BaseActivity2;
import com.zendevan.ClickThrottle;
import com.zendevan.LoadingDialogHelper;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.UserInfoChangedCallback;
import com.zendevan.image.AvatorLoader;
import com.zendevan.photo.AvatorPickCallback;
import com.zendevan.photo.ImageIntentFactory;
import com.zendevan.photo.ImagePickHelper;
import com.zendevan.util.PermissionUtils;
import com.zendevan.view.ToastUtils2;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.statistics.EventTracker;
import com.zendevan.library1.util.ContextUtils;
import com.zendevan.view.AvatorImageView;

import java.util.List;

import org.json.JSONObject;

public class ChangeAvatorActivity extends FragmentActivity implements View.OnClickListener,  AvatorPickCallback
{
    /**
     * The app's own "com.usercenter.loginsuccess" broadcast closes this screen with result code
     * 2345.
     */
    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Activity activity = ChangeAvatorActivity.this;
            activity.setResult(2345);
            activity.finish();
        }
    };

    /**
     * Shared by both pickers and returned by getImagePickHelper; it is created in onCreate before
     * initViews runs.
     */
    private ImagePickHelper imagePickHelper;

    private LinearLayout bottomLayout;

    private TextView takePhotoTv;

    private TextView pickFromAlbumTv;

    private LinearLayout rootLayout;

    private AvatorImageView avatorIv;

    private TitleBarView titleBar;

    /**
     * The avatar passed in the avator extra is shown at once. refreshAvator then replaces it with
     * the server's URL when a non-empty one comes back.
     */
    private void initViews()
    {
        this.bottomLayout = ((LinearLayout)findViewById(R.id.ll_bottom_belongto_uc2345));
        this.takePhotoTv = ((TextView)findViewById(R.id.tv_take_photo_belongto_uc2345));
        this.pickFromAlbumTv = ((TextView)findViewById(R.id.tv_pick_belongto_uc2345));
        this.rootLayout = ((LinearLayout)findViewById(R.id.rl_root_belongto_uc2345));
        this.avatorIv = ((AvatorImageView)findViewById(R.id.avatorIv));

        this.takePhotoTv.setOnClickListener(this);
        this.pickFromAlbumTv.setOnClickListener(this);

        titleBar = (TitleBarView)findViewById(R.id.title_bar);
        titleBar.setTitle("设置个人头像");
        titleBar.setBtnRightVisibility(View.GONE);
        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("return", "click");
                onBackPressed();
            }
        });


        Intent startExtras = getIntent();
        if (startExtras != null)
        {
            String url = startExtras.getStringExtra("avator");
            if (!TextUtils.isEmpty(url)) {
                AvatorLoader.load(this.avatorIv, url);
            }
        }

        refreshAvator();
    }

    /**
     * When needPermission is set, the album opens only after READ_EXTERNAL_STORAGE is granted, and
     * a denial does nothing and shows no message. Otherwise the album opens at once.
     */
    private void pickFromAlbum()
    {
        if (UserCenterConfig.needPermission)
            PermissionUtils.requestPermissions(this, new PermissionUtils.PermissionCallback()
            {
                @Override
                public void onGranted(List<String> grantedPermissions) {
                    ChangeAvatorActivity.this.launchAlbumPicker();
                }

                @Override
                public void onDenied(List<String> permissions, List<String> otherPermissions)
                {
                }
            }
            , new String[] { "android.permission.READ_EXTERNAL_STORAGE" });
        else
            launchAlbumPicker();
    }

    /**
     * Same pattern as pickFromAlbum, but with the CAMERA permission and the camera intent.
     */
    private void takePhoto()
    {
        if (UserCenterConfig.needPermission) {
            PermissionUtils.requestPermissions(this ,  new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted(List<String> grantedPermissions) {
                   launchCameraCapture();
                }

                @Override
                public void onDenied(List<String> permissions, List<String> otherPermissions) {
                }
            }
            , new String[] { "android.permission.CAMERA" });
        } else {
            launchCameraCapture();
        }
    }

    private void launchAlbumPicker()
    {
        // reset runs before the two flags are set, so both flags are true when the helper is
        // passed to the factory, whatever reset leaves behind.
        this.imagePickHelper.reset();
        this.imagePickHelper.cropEnabled = true;
        this.imagePickHelper.compressEnabled = true;
        Intent intent = ImageIntentFactory.createAlbumIntent(this.imagePickHelper);
        // ImageIntentFactory.handleActivityResult receives the same request codes and routes the
        // result back through AvatorPickCallback.
        startActivityForResultSafe(intent, ImageIntentFactory.REQUEST_ALBUM);
    }

    private void launchCameraCapture()
    {
        this.imagePickHelper.reset();
        this.imagePickHelper.cropEnabled = true;
        this.imagePickHelper.compressEnabled = true;
        Intent intent = ImageIntentFactory.createCameraIntent(this.imagePickHelper);
        startActivityForResultSafe(intent, ImageIntentFactory.REQUEST_CAMERA);
    }

    /**
     * Every result is passed on unfiltered, whatever its request code.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        ImageIntentFactory.handleActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * overridePendingTransition(0, 0) after finishing turns off the exit animation; the title
     * bar's back button goes through here as well.
     */
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * Only the two option views register this listener; any other id is ignored.
     */
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.tv_take_photo_belongto_uc2345)
        {
            trackEvent("photo", "click");
            takePhoto();
        }
        else if (id == R.id.tv_pick_belongto_uc2345)
        {
            trackEvent("album", "click");
            pickFromAlbum();
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_avator);
        this.imagePickHelper = new ImagePickHelper(this);
        initViews();

        // This class extends FragmentActivity rather than BaseActivity2, so it uses the static
        // registerAppReceiver helper from that class.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.usercenter.loginsuccess");
        BaseActivity2.registerAppReceiver(this, this.loginSuccessReceiver, filter);

        trackEvent("", "show");

    }
    /**
     * Pairs with the registration in onCreate, and also releases LoadingDialogHelper.
     */
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(this.loginSuccessReceiver);
        LoadingDialogHelper.release();
    }

    @Override
    public void onImageReady(String path)
    {
    }

    /**
     * Cropped and uncropped results are uploaded the same way.
     */
    @Override
    public void uploadCroppedAvator(String path) {
        uploadAvatorFile(ChangeAvatorActivity.this, path);
    }

    /**
     * With no session cookie or no request object, nothing is fetched and the current image stays.
     */
    public void refreshAvator()
    {
        String session = UserCenterConfig.cookie;
        if (TextUtils.isEmpty(session)) {
            return;
        }
        UserCenterRequest request = UserCenter2345Manager.getInstance().getAvatorUrl(session);
        if (request == null) {
            return;
        }
        request.execute(new Response2345Callback()
        {
            public void handleSuccess(Response2345 response)
            {
                super.onResponse(response);
                try {
                    // response.data is parsed as JSON and its url field loaded. Any exception,
                    // including one from a null response or malformed data, is swallowed and
                    // leaves the image unchanged.
                    JSONObject jsonObj = new JSONObject(response.data);
                    String avatorUrl = jsonObj.optString("url");
                    if (!TextUtils.isEmpty(avatorUrl)) {
                        AvatorLoader.load(ChangeAvatorActivity.this.avatorIv, avatorUrl);
                    }
                } catch (Exception localException) {
                }
            }
            // Failures reach only the base handler; the user sees no message.
            public void handleFailure(Response2345 response) {
                super.onResultFailed(response);
            }
            @Override
            public void onResponse(Object response) {
                handleSuccess((Response2345)response);
            }
            @Override
            public void onResultFailed(Object response) {
                handleFailure((Response2345)response);
            }

        });
    }

    @Override
    public void uploadUncroppedAvator(String path)
    {
        uploadAvatorFile(ChangeAvatorActivity.this, path);
    }

    @Override
    public ImagePickHelper getImagePickHelper()
    {
        return this.imagePickHelper;
    }

    @Override
    public void disableTransition()
    {
        overridePendingTransition(0, 0);
    }

    /**
     * Catches any Throwable from startActivityForResult, for example when no app handles the
     * intent, and only prints it, so the picker simply does not open.
     */
    @Override
    public void startActivityForResultSafe(Intent intent, int requestCode)
    {
        try
        {
            startActivityForResult(intent, requestCode);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the file at path under the current session. The early returns call
     * ImageIntentFactory.cleanUp without showing the loading dialog. Once the request exists, the
     * dialog is shown, and the failure and error callbacks, plus the success path while the
     * activity is valid, each dismiss it and clean up.
     */
    private void uploadAvatorFile(final Context context, String path)
    {
        String session = UserCenterConfig.cookie;

        if (TextUtils.isEmpty(session)) {
            ImageIntentFactory.cleanUp();
            return;
        }
        UserCenterRequest request = UserCenter2345Manager.getInstance().uploadAvator(session, path);
        if (request == null) {
            ImageIntentFactory.cleanUp();
            return;
        }
        // context is cast to Activity; the only callers pass this activity.
        ClickThrottle.showLoadingDialog((Activity)context, "正在上传中");

        request.execute(new Response2345Callback()
        {
            public void handleSuccess(Response2345 response) {
                super.onResponse(response);
                Context appContext = ChangeAvatorActivity.this;
                // If the activity is no longer valid, the success handler stops here, before
                // refreshing, notifying, dismissing the dialog or cleaning up.
                if (!ContextUtils.checkContext(appContext)) {
                    return;
                }
                // Fetches the new URL from the server instead of showing the local file.
                ChangeAvatorActivity.this.refreshAvator();
                UserInfoChangedCallback callback = UserCenterSDK.getInstance().getUserInfoChangedCallback();
                if (callback != null)
                    callback.onAvatarChanged();
                ToastUtils2.showSuccess(ChangeAvatorActivity.this.getApplicationContext(), "上传头像成功");
                ClickThrottle.dismissLoadingDialog();
                ImageIntentFactory.cleanUp();
            }

            public void handleFailure(Response2345 response) {
                super.onResultFailed(response);
                ToastUtils2.showError(ChangeAvatorActivity.this.getApplicationContext(), response.msg);
                ClickThrottle.dismissLoadingDialog();
                ImageIntentFactory.cleanUp();
            }

            public void onError(Exception exception) {
                super.onError(exception);
                ToastUtils2.showError(ChangeAvatorActivity.this.getApplicationContext(), "上传失败");
                ClickThrottle.dismissLoadingDialog();
                ImageIntentFactory.cleanUp();
            }

            @Override
            public void onResponse(Object response) {
                handleSuccess((Response2345)response);
            }

            @Override
            public void onResultFailed(Object response) {
                handleFailure((Response2345)response);
            }
        });
    }

    /**
     * Every event is sent under module xgtx, with the given action and event names.
     */
    private void trackEvent(String act, String event) {
        EventTracker.obtain()
                .setModule("xgtx")
                .setAction(act)
                .setEvent(event)
                .send();
    }
}
