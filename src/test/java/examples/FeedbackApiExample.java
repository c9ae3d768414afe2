package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.welvalor.sdk.FeedbackBuilder;
import com.welvalor.sdk.FeedbackSdk;
import com.welvalor.sdk.api.FeedbackApi;
import com.welvalor.sdk.api.FeedbackCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Consumer;

import stubserver.FeedbackRoutes;
import stubserver.StandInServer;

/**
 * Feedback API calls that the feedback page does not use, as a host app would make them against
 * the (stand-in) feedback server: problem types, an image upload, a problem feedback with that
 * image, the problem list, marking it helpful, a bad problem type, and the app's whole feedback
 * list.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackApiExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server is started before the SDK is set up, and the credentials are set before the
        // first request.
        System.out.println("server: " + StandInServer.start());
        FeedbackSdk.init(app, false);
        // Uses the app id and key that FeedbackRoutes defines as its defaults.
        FeedbackBuilder.getInstance().setAppCredentials(FeedbackRoutes.DEFAULT_APPID, FeedbackRoutes.DEFAULT_APPKEY);

        call("problem types", cb -> FeedbackApi.getProblemTypeList(app, 1, cb));
        // The 7-byte file starts like a PNG header followed by three filler bytes; it only has to
        // exist in the cache directory for the upload.
        File image = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // If the reply has no "data" object, getJSONObject throws JSONException and the test stops
        // here; a failure answer, for example, only has a "failure" key.
        String imgId = call("upload", cb -> FeedbackApi.uploadImage(app, image.getPath(), true, 2, cb))
                .getJSONObject("data").getString("img_id");
        // The id read here is the one the "mark helpful" call updates.
        String id = call("add problem", cb -> FeedbackApi.addProblemFeedback(app, 3, 2,
                FeedbackApi.buildFeedbackBundle("看完视频没有得到奖励", "QQ 12345", null, imgId, "example"), cb))
                .getJSONObject("data").getString("id");
        call("problem list", cb -> FeedbackApi.getProblemFeedbackList(app, 0, 10, 4, cb));
        call("mark helpful", cb -> FeedbackApi.updateProblemStatus(app, 5, id, 1, cb));
        // Its answer is printed but nothing is read from it, so a failure reply does not stop the
        // test.
        call("a bad problem type", cb -> FeedbackApi.addProblemFeedback(app, 6, 99,
                FeedbackApi.buildFeedbackBundle("?", null, null, null, null), cb));
        call("add plain feedback", cb -> FeedbackApi.addFeedback(app, 7,
                FeedbackApi.buildFeedbackBundle("希望多一些成语故事", null, null, null, null), cb));
        call("app's feedback list", cb -> FeedbackApi.getFeedbackList(app, 0, 10, 8, cb));
    }

    /** Runs one call, waits for its answer and prints it. */
    private static JSONObject call(String what, Consumer<FeedbackCallback> request) throws Exception {
        // A one-element array lets the anonymous callback store the result, since a local variable
        // it captures must be effectively final.
        final String[] answer = new String[1];
        request.accept(new FeedbackCallback() {
            @Override
            public void onSuccess(long requestId, String result) {
                answer[0] = result;
            }

            @Override
            public void onFailure(long requestId, Throwable e) {
                // A failure is wrapped in a small JSON object, so the caller prints and parses it
                // the same way as a success.
                answer[0] = "{\"failure\":\"" + e + "\"}";
            }
        });
        // Up to 1000 rounds of idling the main looper and sleeping 10 ms; a callback the SDK posts
        // to the main thread only runs while the looper is idled here.
        for (int i = 0; i < 1000 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println(what + ": " + answer[0]);
        return new JSONObject(answer[0]);
    }
}
