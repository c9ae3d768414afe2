/*
 * Walks one feedback round trip. DiagnosticsLogger.showFeedback starts FeedbackActivity, and the
 * test builds that page from the recorded intent. It submits an empty text, then a filled one, and
 * waits for the submitted item to appear in the page's list. The user id is set before the page
 * opens. Success is judged by the toast, the cleared input and the single list row, which holds
 * the text and ends with the contact.
 */
package com.galdetix.proverb.lib.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdetix.proverb.lib.AppInitializer;
import com.welvalor.sdk.R;
import com.welvalor.sdk.ui.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/** The feedback page opened through DiagnosticsLogger, against the stand-in feedback server. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsLoggerTest {

    @Test
    public void submitsFeedbackAndListsItRefusingAnEmptyText() throws Exception {
        // The server is started before any request can be made.
        StandInServer.start();
        AppInitializer.application = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DiagnosticsLogger.setUserId("10001");
        DiagnosticsLogger.showFeedback(host);
        // Robolectric records started activities instead of running them, so the page is built by
        // hand from this intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        EditText content = page.findViewById(R.id.feedback_content);
        EditText contact = page.findViewById(R.id.feedback_contact);
        ListView list = page.findViewById(R.id.feedback_list);
        assertEquals("请输入您要反馈的问题…", content.getHint().toString());

        // Empty content is refused with a toast before any request is sent.
        page.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        content.setText("第三关的成语有错别字了，请改正");  // a sentence is kept whole
        assertEquals("第三关的成语有错别字了，请改正", content.getText().toString());
        contact.setText("13800000000");
        page.findViewById(R.id.feedback_submit).performClick();
        // Polls for up to 10 seconds, idling the main looper about every 5 ms, until the list has
        // a row. There is no assertion on timeout, so a slow reply shows up as the later row-count
        // check failing.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // A successful submit clears the content field.
        assertEquals("", content.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        // With a null convertView, getView inflates a fresh row, whose text views are read
        // directly.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("第三关的成语有错别字了，请改正", ((TextView) row.findViewById(R.id.feedback_item_content)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.feedback_item_info)).getText().toString().endsWith("13800000000"));
    }
}
