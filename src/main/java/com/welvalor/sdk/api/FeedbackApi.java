/*
 * Sends feedback requests to a remote service: listing feedback tickets, uploading an image,
 * adding general or problem feedback, fetching problem types and updating a problem's status. Each
 * public method first checks the shared FeedbackConfig singleton. If it is invalid, the method
 * reports a RuntimeException to the callback and returns without any network call. Otherwise it
 * builds a JSON object of request fields, encodes its text with the config's secret key through
 * RequestEncoder, and posts the result as the "post" form parameter next to appid, platform and
 * sdk_version. Every outcome reaches the optional FeedbackCallback tagged with the caller's
 * requestId, so responses to several requests sharing one callback can be told apart.
 */
package com.welvalor.sdk.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvalor.sdk.FeedbackConfig;
import com.welvalor.sdk.util.RequestEncoder;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import common.network.http.RequestFactory;

import java.io.File;

import org.json.JSONObject;

public class FeedbackApi {
    /**
     * 获取我的反馈单列表
     */
    public static void getMyFeedbackList(Context context, final int startIndex, final int reqNum, final long requestId, final FeedbackCallback callback) {
        // The three list methods differ only in the endpoint they pass; the request body and the
        // mapping of results to the callback live in requestFeedbackList.
        requestFeedbackList(context, startIndex, reqNum, requestId, callback, "https://api.example/feedback/list/my");
    }

    /**
     * 获取问题反馈单列表
     */
    public static void getProblemFeedbackList(Context context, final int startIndex, final int reqNum, final long requestId, final FeedbackCallback callback) {
        requestFeedbackList(context, startIndex, reqNum, requestId, callback, "https://api.example/FeedbackProblem/List");
    }

    /**
     * 获取反馈单列表
     */
    public static void getFeedbackList(Context context, final int startIndex, final int reqNum, final long requestId, final FeedbackCallback callback) {
        requestFeedbackList(context, startIndex, reqNum, requestId, callback, "https://api.example/feedback/list");
    }

    /**
     * 获取反馈单列表
     */
    private static void requestFeedbackList(Context context, final int startIndex, final int reqNum, final long requestId, final FeedbackCallback callback, String url) {
        // The empty-url test only guards the url argument; each of the three public callers passes
        // a fixed, non-empty address, so in practice only the config check can fail here.
        final FeedbackConfig config = FeedbackConfig.getInstance();
        if (!config.isValid() || TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailure(requestId, new RuntimeException("request feedback list error"));
            }
            return;
        }
        String postBody = null;
        try {
            JSONObject json = new JSONObject();
            // Both counts go into the JSON as strings, not numbers: startIndex 20 and reqNum 10
            // become "startindex":"20" and "reqnum":"10".
            json.put("reqnum", String.valueOf(reqNum));
            json.put("startindex", String.valueOf(startIndex));
            json.put("mobileid", DeviceInfo.getMobileId(context));
            // passid is added only when the config holds one, so without it the key is absent from
            // the body rather than present with a null value.
            if (config.getPassId() != null) json.put("passid", config.getPassId());
            String content = json.toString();
            postBody = RequestEncoder.encode(content, config.getSecretKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest request = RequestFactory.post(url);

        // The trailing true is OkGo's isReplace flag, so each call overwrites any earlier value
        // under the same key instead of adding a second one.
        request.params("appid", config.getAppId(), true)
                .params("platform", DeviceInfo.getPlatform(), true)
                .params("sdk_version", DeviceInfo.getSdkVersion(), true);
        // An empty or null body leaves the post parameter out entirely rather than sending it
        // blank.
        if (!TextUtils.isEmpty(postBody)) {
            request.params("post", postBody, true);
        }
        // execute runs asynchronously, so this method returns before either callback fires; both
        // branches hand requestId back unchanged.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A null response is reported as a failure rather than as a success carrying a
                // null body.
                if (response != null) {
                    if (callback != null) {
                        callback.onSuccess(requestId, response.body());
                    }
                } else {
                    if (callback != null) {
                        // Callers must accept a null cause here and in onError when the response
                        // is null.
                        callback.onFailure(requestId, null);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // The cause is the library's exception for the failed call, or null when there is
                // no response object to read it from.
                if (callback != null) {
                    callback.onFailure(requestId, response != null ? response.getException() : null);
                }
            }
        });
    }

    /**
     * 上传图片
     */
    public static void uploadImage(Context context, String filePath, boolean isFromProblem, final long requestId, final FeedbackCallback callback) {
        final FeedbackConfig config = FeedbackConfig.getInstance();
        if (!config.isValid()) {
            if (callback != null) {
                callback.onFailure(requestId, new RuntimeException("FeedbackConfig is invalid! Please check!"));
            }
            return;
        }
        String postBody = null;
        try {
            JSONObject json = new JSONObject();
            json.put("mobileid", DeviceInfo.getMobileId(context));
            // The flag is sent as a JSON number, true as 1 and false as 0, unlike the list counts,
            // which are strings.
            json.put("isFromProblem", isFromProblem ? 1 : 0);
            String content = json.toString();
            postBody = RequestEncoder.encode(content, config.getSecretKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The encoded JSON here carries only the device id and the source flag; the image itself
        // travels as a separate part.
        PostRequest request = RequestFactory.post("https://api.example/feedback/uploadImage");

        request.params("appid", config.getAppId(), true)
                .params("platform", DeviceInfo.getPlatform(), true)
                .params("sdk_version", DeviceInfo.getSdkVersion(), true);
        // The file is attached under the part name big; the path is wrapped as given and is not
        // checked for existence before the request is sent.
        request.params("big", new File(filePath));
        if (!TextUtils.isEmpty(postBody)) {
            request.params("post", postBody, true);
        }
        // Results map to the callback exactly as in requestFeedbackList: the body on success, the
        // exception or null on failure.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response != null) {
                    if (callback != null) {
                        callback.onSuccess(requestId, response.body());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(requestId, null);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (callback != null) {
                    callback.onFailure(requestId, response != null ? response.getException() : null);
                }
            }
        });
    }

    /**
     * 构建请求参数
     *
     * @param content     反馈内容
     * @param contact     联系方式
     * @param memo        备注等
     * @param imageid     图片id
     * @param feedbackFrom 反馈来源
     */
    public static Bundle buildFeedbackBundle(String content, String contact, String memo, String imageid, String feedbackFrom) {
        // Null and empty strings are both skipped, so the Bundle never holds a blank value; for
        // content "" and contact "a" only feedback_contact is stored. postFeedback later reads a
        // missing key as null and sends "" in its place.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(content)) bundle.putString("feedback_content", content);
        if (!TextUtils.isEmpty(contact)) bundle.putString("feedback_contact", contact);
        if (!TextUtils.isEmpty(memo)) bundle.putString("feedback_memo", memo);
        if (!TextUtils.isEmpty(imageid)) bundle.putString("feedback_imageid", imageid);
        if (!TextUtils.isEmpty(feedbackFrom)) bundle.putString("feedback_from", feedbackFrom);
        return bundle;
    }

    /**
     * 增加反馈或建议
     */
    public static void addFeedback(Context context, final long requestId, Bundle params, final FeedbackCallback callback) {
        // A null Bundle fails at once, but an empty Bundle is accepted and posts empty strings for
        // every text field.
        if (params == null) {
            if (callback != null) {
                callback.onFailure(requestId, new RuntimeException("params error"));
            }
            return;
        }
        // -1 is the sentinel that makes postFeedback leave problem_type_id out of the body, so
        // general feedback never carries a problem type.
        postFeedback(context, requestId, params.getString("feedback_content"), params.getString("feedback_contact"), -1, params.getString("feedback_memo"), params.getString("feedback_imageid"), params.getString("feedback_from"), callback, "https://api.example/feedback/add");
    }

    /**
     * 增加问题反馈
     */
    public static void addProblemFeedback(Context context, final long requestId, int problemTypeId, Bundle params, final FeedbackCallback callback) {
        if (params == null) {
            if (callback != null) {
                callback.onFailure(requestId, new RuntimeException("params error"));
            }
            return;
        }
        // The caller's problemTypeId is forwarded as is; a caller passing -1 here gets the same
        // body as addFeedback, with no problem_type_id.
        postFeedback(context, requestId, params.getString("feedback_content"), params.getString("feedback_contact"), problemTypeId, params.getString("feedback_memo"), params.getString("feedback_imageid"), params.getString("feedback_from"), callback, "https://api.example/FeedbackProblem/addFeedback");
    }

    /**
     * 提交反馈内容
     *
     * @param context     上下文
     * @param feedback    内容
     * @param contact     联系方式
     * @param memo        备注等
     * @param imageid     图片id
     * @param feedbackFrom 反馈来源
     * @param callback    回调
     */
    private static void postFeedback(Context context, final long requestId, String feedback, String contact, int problemTypeId, String memo, String imageid, String feedbackFrom, final FeedbackCallback callback, String url) {
        final FeedbackConfig config = FeedbackConfig.getInstance();
        // Invalid config or an empty url fails with a generic message; both public callers pass
        // fixed, non-empty addresses.
        if (!config.isValid() || TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailure(requestId, new RuntimeException("error"));
            }
            return;
        }

        String postBody = null;
        try {
            JSONObject json = new JSONObject();
            // Besides the user's text, the body gathers device details (app version, brand, model,
            // operator, network, system, location) from DeviceInfo at the moment of sending.
            json.put("mobileid", DeviceInfo.getMobileId(context));
            // The caller's text fields become "" when null, so the feedback, contact, memo,
            // img_ids and from keys are always present, unlike passid and problem_type_id, which
            // may be omitted.
            json.put("feedback", feedback != null ? feedback : "");
            json.put("ver", DeviceInfo.getAppVersion(context));
            json.put("brand", DeviceInfo.getBrand());
            json.put("model", DeviceInfo.getModel());
            json.put("operator", DeviceInfo.getOperator(context));
            json.put("network", DeviceInfo.getNetwork(context));
            json.put("network_type", DeviceInfo.getNetworkType(context));
            json.put("sys", DeviceInfo.getSys());
            json.put("contact", contact != null ? contact : "");
            json.put("memo", memo != null ? memo : "");
            json.put("gps", DeviceInfo.getGps(context));
            json.put("gps_area", DeviceInfo.getGpsArea(context));
            json.put("img_ids", imageid != null ? imageid : "");
            json.put("from", feedbackFrom != null ? feedbackFrom : "");
            if (config.getPassId() != null) json.put("passid", config.getPassId());
            // Any value other than -1 is sent, including 0 and other negatives; addProblemFeedback
            // with 3 adds "problem_type_id":3 as a JSON number.
            if (problemTypeId != -1)
                json.put("problem_type_id", problemTypeId);
            String content = json.toString();
            postBody = RequestEncoder.encode(content, config.getSecretKey());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The endpoint comes from the caller, so one request path serves both general and problem
        // feedback.
        PostRequest request = RequestFactory.post(url);
        request.params("appid", config.getAppId(), true)
                .params("platform", DeviceInfo.getPlatform(), true)
                .params("sdk_version", DeviceInfo.getSdkVersion(), true);
        if (!TextUtils.isEmpty(postBody)) {
            request.params("post", postBody, true);
        }
        // Callback mapping matches the other requests: body on success, exception or null on
        // failure, always with requestId.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response != null) {
                    if (callback != null) {
                        callback.onSuccess(requestId, response.body());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(requestId, null);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (callback != null) {
                    callback.onFailure(requestId, response != null ? response.getException() : null);
                }
            }
        });
    }

    /**
     * 获取问题反馈类型列表
     */
    public static void getProblemTypeList(Context context, final long requestId, final FeedbackCallback callback) {
        final FeedbackConfig config = FeedbackConfig.getInstance();
        if (!config.isValid()) {
            if (callback != null) {
                callback.onFailure(requestId, new RuntimeException("FeedbackConfig is invalid! Please check!"));
            }
            return;
        }
        String postBody = null;
        try {
            JSONObject json = new JSONObject();
            // The body for this request holds only the device id; no paging or filter fields are
            // sent.
            json.put("mobileid", DeviceInfo.getMobileId(context));
            String content = json.toString();
            postBody = RequestEncoder.encode(content, config.getSecretKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest request = RequestFactory.post("https://api.example/FeedbackProblem/GetProblemTypeList");

        request.params("appid", config.getAppId(), true)
                .params("platform", DeviceInfo.getPlatform(), true)
                .params("sdk_version", DeviceInfo.getSdkVersion(), true);
        if (!TextUtils.isEmpty(postBody)) {
            request.params("post", postBody, true);
        }
        // Same result handling as the list request, so a null response again yields a failure with
        // a null cause.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response != null) {
                    if (callback != null) {
                        callback.onSuccess(requestId, response.body());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(requestId, null);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (callback != null) {
                    callback.onFailure(requestId, response != null ? response.getException() : null);
                }
            }
        });
    }

    /**
     * 更新问题反馈的状态
     */
    public static void updateProblemStatus(Context context, final long requestId, String id, int isHelp, final FeedbackCallback callback) {
        final FeedbackConfig config = FeedbackConfig.getInstance();
        if (!config.isValid()) {
            if (callback != null) {
                callback.onFailure(requestId, new RuntimeException("FeedbackConfig is invalid! Please check!"));
            }
            return;
        }
        String postBody = null;
        try {
            JSONObject json = new JSONObject();
            json.put("mobileid", DeviceInfo.getMobileId(context));
            // id goes in as given; if it is null, JSONObject.put removes the key, and the body
            // then carries no id at all.
            json.put("id", id);
            // isHelp is sent as a string like the list counts, so 1 becomes "isHelp":"1".
            json.put("isHelp", String.valueOf(isHelp));
            String content = json.toString();
            postBody = RequestEncoder.encode(content, config.getSecretKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest request = RequestFactory.post("https://api.example/FeedbackProblem/UpdateStatus");
        request.params("appid", config.getAppId(), true)
                .params("platform", DeviceInfo.getPlatform(), true)
                .params("sdk_version", DeviceInfo.getSdkVersion(), true);
        if (!TextUtils.isEmpty(postBody)) {
            request.params("post", postBody, true);
        }
        // Same result handling as the other requests; the response body is handed over as raw text
        // for the caller to parse.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response != null) {
                    if (callback != null) {
                        callback.onSuccess(requestId, response.body());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(requestId, null);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (callback != null) {
                    callback.onFailure(requestId, response != null ? response.getException() : null);
                }
            }
        });
    }

    public interface ResultCallback2<T> {
    }
}
