/*
 * Shows a feedback form above a list of the user's earlier feedback, with theme, hints and length
 * limit taken from the FeedbackBuilder singleton. onCreate wires the views and loads the list at
 * once. A submit validates the fields, disables the button and sends the text together with the
 * intent's from and memo values. A server answer with code 0 clears the text and reloads the list.
 * Both requests take their ids from one static counter, and each callback checks isFinishing
 * before touching rows, views or toasts.
 */
package com.welvalor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalor.sdk.FeedbackBuilder;
import com.welvalor.sdk.R;
import com.welvalor.sdk.api.FeedbackApi;
import com.welvalor.sdk.api.FeedbackCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 反馈页：填写反馈内容与联系方式后提交，下方列出我的反馈
 */
public class FeedbackActivity extends Activity {
    /**
     * Keys under which start stores the caller's values and onCreate reads them back.
     */
    private static final String EXTRA_FROM = "feedback_from";
    private static final String EXTRA_MEMO = "feedback_memo";
    /**
     * Count passed with the single list request, which always starts at 0; no further pages are
     * requested here.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Static, so it keeps counting across instances of this page. Each request takes the next
     * value through ++ (1, then 2, and so on), and the callbacks here ignore the id they get back.
     */
    private static long requestId;

    /**
     * Backing list of the SimpleAdapter, with keys "feedback" and "info" matching its from array.
     * It is cleared and refilled in place, so the adapter keeps seeing the same list.
     */
    private final List<Map<String, String>> items = new ArrayList<>();
    private EditText contentEdit;
    private EditText contactEdit;
    private TextView submitBtn;
    private SimpleAdapter adapter;
    private String from;
    private String memo;

    public static void start(Activity activity, String from, String memo) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_MEMO, memo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the window and the
        // inflated views use it; 0 keeps the default theme.
        FeedbackBuilder builder = FeedbackBuilder.getInstance();
        if (builder.getThemeResId() != 0) {
            setTheme(builder.getThemeResId());
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        // The light status bar flag exists only from API 23, hence the version check.
        if (builder.isLightStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        from = getIntent().getStringExtra(EXTRA_FROM);
        memo = getIntent().getStringExtra(EXTRA_MEMO);

        findViewById(R.id.feedback_back).setOnClickListener(v -> finish());
        contentEdit = findViewById(R.id.feedback_content);
        contactEdit = findViewById(R.id.feedback_contact);
        submitBtn = findViewById(R.id.feedback_submit);
        if (!TextUtils.isEmpty(builder.getHint())) {
            contentEdit.setHint(builder.getHint());
        }
        if (builder.getMaxLength() > 0) {
            // A max length of 0 or less leaves the input unlimited; setFilters replaces any
            // filters the layout declared.
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(builder.getMaxLength())});
        }
        if (!TextUtils.isEmpty(builder.getDefaultContent())) {
            contentEdit.setText(builder.getDefaultContent());
        }
        if (!TextUtils.isEmpty(builder.getContactHint())) {
            contactEdit.setHint(builder.getContactHint());
        }
        submitBtn.setOnClickListener(v -> submit());

        ListView list = findViewById(R.id.feedback_list);
        // The empty view shows whenever items is empty, including before the first load and after
        // a load that returned no rows.
        list.setEmptyView(findViewById(R.id.feedback_empty));
        adapter = new SimpleAdapter(this, items, R.layout.feedback_item,
                new String[]{"feedback", "info"}, new int[]{R.id.feedback_item_content, R.id.feedback_item_info});
        list.setAdapter(adapter);
        loadMyFeedback();
    }

    private void submit() {
        // Both fields are trimmed, so input made only of spaces counts as empty.
        String content = contentEdit.getText().toString().trim();
        String contact = contactEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.feedback_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Contact is required only when the builder enables it; otherwise an empty contact is sent
        // as it is.
        if (FeedbackBuilder.getInstance().isContactEnabled() && TextUtils.isEmpty(contact)) {
            Toast.makeText(this, R.string.feedback_contact_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The button is disabled to block repeat submits until one of the callbacks enables it
        // again.
        submitBtn.setEnabled(false);
        // memo and from are whatever the caller put in the intent, and may be null.
        Bundle params = FeedbackApi.buildFeedbackBundle(content, contact, memo, null, from);
        FeedbackApi.addFeedback(this, ++requestId, params, new FeedbackCallback() {
            @Override
            public void onSuccess(long id, String result) {
                if (isFinishing()) {
                    return;
                }
                // The button is re-enabled before parsing, so any answer, good or bad, unlocks it.
                submitBtn.setEnabled(true);
                JSONObject json = parse(result);
                // Only a JSON answer with code 0 counts as success. A missing code reads as -1,
                // and unparsable text becomes null, so both are failures.
                if (json != null && json.optInt("code", -1) == 0) {
                    Toast.makeText(FeedbackActivity.this, R.string.feedback_submit_success, Toast.LENGTH_SHORT).show();
                    // Only the content is cleared, so the contact stays for the next submit; the
                    // list is then fetched again to show the new entry.
                    contentEdit.setText("");
                    loadMyFeedback();
                } else {
                    // The server's msg is shown when present; otherwise the generic failure string
                    // is shown.
                    String msg = json != null ? json.optString("msg") : "";
                    Toast.makeText(FeedbackActivity.this, TextUtils.isEmpty(msg)
                            ? getString(R.string.feedback_submit_failed) : msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(long id, Throwable e) {
                if (isFinishing()) {
                    return;
                }
                submitBtn.setEnabled(true);
                Toast.makeText(FeedbackActivity.this, R.string.feedback_submit_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadMyFeedback() {
        FeedbackApi.getMyFeedbackList(this, 0, PAGE_SIZE, ++requestId, new FeedbackCallback() {
            @Override
            public void onSuccess(long id, String result) {
                JSONObject json = parse(result);
                JSONObject data = json != null && json.optInt("code", -1) == 0 ? json.optJSONObject("data") : null;
                JSONArray list = data != null ? data.optJSONArray("list") : null;
                // A bad code, missing data or missing list leaves the rows as they were. The
                // finishing check comes only after parsing.
                if (list == null || isFinishing()) {
                    return;
                }
                // Rows are rebuilt from scratch on each successful load, so a reload after a
                // submit does not duplicate entries.
                items.clear();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    // Elements that are not JSON objects are skipped.
                    if (item == null) {
                        continue;
                    }
                    Map<String, String> row = new HashMap<>();
                    row.put("feedback", item.optString("feedback"));
                    String contact = item.optString("contact");
                    // The info line is the time, followed by two spaces, the contact label and the
                    // contact when a contact exists. For example, time "t" and contact "12345"
                    // give "t  " plus the label plus "12345".
                    row.put("info", item.optString("time")
                            + (TextUtils.isEmpty(contact) ? "" : "  " + getString(R.string.feedback_contact_label) + contact));
                    items.add(row);
                }
                adapter.notifyDataSetChanged();
            }

            // A failed load is ignored: the current rows stay and no message is shown.
            @Override
            public void onFailure(long id, Throwable e) {
            }
        });
    }

    /**
     * Returns null for any text the JSONObject constructor rejects, so callers test for null
     * instead of catching.
     */
    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
