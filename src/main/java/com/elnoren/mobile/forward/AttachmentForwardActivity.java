/*
 * Screen that forwards picked attachments. onCreate reads the mode, source and attachment list
 * from the Intent, then shows the first attachment's title and one button. A tap disables the
 * button, and send runs the post on a background executor. The raw answer goes back to the UI
 * thread, where finishWith parses it, shows a toast and finishes. The sourceData and forwardParams
 * fields are set once in onCreate and only read afterwards, from both threads.
 */
package com.elnoren.mobile.forward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.common.TaskExecutors;
import com.elnoren.mobile.group.AttSubject;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.util.HttpHelper;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Forward screen: shows the attachment's title and, on its one action, posts the forward form
 * built by ForwardResourceBuilder (for an attachment shared from source type 50: its type, its
 * JSON and the cpuid), shows the answer and finishes with it (extra "response"; RESULT_OK when
 * the server's result is 1).
 */
public class AttachmentForwardActivity extends Activity {
    /**
     * Extra keys shared with AttachmentForwarder, which fills the Intent that onCreate reads.
     */
    static final String EXTRA_MODE = "forwardMode";
    static final String EXTRA_SOURCE_DATA = "sourceData";
    static final String EXTRA_ATTACHMENTS = "attachments";

    private SourceData sourceData;
    private ForwardParams forwardParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourceData = getIntent().getParcelableExtra(EXTRA_SOURCE_DATA);
        ArrayList<Attachment> attachments = getIntent().getParcelableArrayListExtra(EXTRA_ATTACHMENTS);
        // The mode defaults to 1 when the extra is absent. The attachment list may be null, and
        // ForwardParams keeps it as it is.
        forwardParams = new ForwardParams(getIntent().getIntExtra(EXTRA_MODE, 1), attachments);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setText(attachmentTitle(attachments));
        root.addView(titleView);
        final Button forwardButton = new Button(this);
        forwardButton.setText(R.string.forward_send);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before send keeps a second tap from posting the form twice.
                // The button is never enabled again, because the screen finishes once the answer
                // arrives.
                forwardButton.setEnabled(false);
                send();
            }
        });
        root.addView(forwardButton);
        setContentView(root);
    }

    // The title is the one the attachment's own part gives (subjects: the chapter's for category 1).
    private static String attachmentTitle(ArrayList<Attachment> attachments) {
        // Only the first attachment names the screen; a null or empty list gives an empty title.
        Attachment a = attachments == null || attachments.isEmpty() ? null : attachments.get(0);
        if (a == null) {
            return "";
        }
        String title = null;
        // Parts are checked in this fixed order, so an attachment with more than one part set
        // shows the title of the first part found here.
        if (a.getAtt_topic() != null) {
            title = a.getAtt_topic().getTitle();
        } else if (a.getAtt_note() != null) {
            title = a.getAtt_note().getTitle();
        } else if (a.getAtt_subject() != null) {
            AttSubject subject = a.getAtt_subject();
            title = subject.getCategory() == 1 ? subject.getChapterTitle() : subject.getSubjectTitle();
        } else if (a.getAtt_group() != null) {
            title = a.getAtt_group().getGroupName();
        } else if (a.getAtt_chat_course() != null) {
            title = a.getAtt_chat_course().getTitle();
        } else if (a.getAtt_web() != null) {
            title = a.getAtt_web().getTitle();
        } else if (a.getAtt_micro_course() != null) {
            title = a.getAtt_micro_course().getTitle();
        }
        return title == null ? "" : title;
    }

    private void send() {
        TaskExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    Account account = AccountManager.getInstance().getAccount();
                    MultipartEntity form;
                    if (sourceData != null && sourceData.getSourceType() == 50) {
                        // A shared attachment goes as it is: its type, its JSON and the sender.
                        Attachment attachment = forwardParams.getAttachmentList().get(0);
                        Charset utf8 = Charset.forName("UTF-8");
                        form = new MultipartEntity();
                        // Concatenating with an empty string turns the attachment type into its
                        // text form for the form part.
                        form.addPart("type", new StringBody(attachment.getAttachmentType() + "", utf8));
                        form.addPart("attachment", new StringBody(GsonHolder.getGson().toJson(attachment), utf8));
                        form.addPart("cpuid", new StringBody(account.getPuid(), utf8));
                    } else {
                        form = ForwardResourceBuilder.getInstance()
                                .buildForwardForm(account, sourceData, forwardParams);
                    }
                    // When the builder returns null, no post is made and response stays null, so
                    // the screen still finishes, as a failure.
                    if (form != null) {
                        response = HttpHelper.post(ApiUrls.getForwardUrl(account.getUid(), 1), form);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The response is copied into a final local so the anonymous Runnable can capture
                // it.
                final String answer = response;
                // finishWith shows a toast and finishes the Activity, so it must run on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishWith(answer);
                    }
                });
            }
        });
    }

    private void finishWith(String response) {
        JSONObject json = null;
        // A null or non-JSON response makes the constructor throw, so json stays null and the
        // forward counts as failed.
        try {
            json = new JSONObject(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success needs "result" to equal 1. optInt gives 0 when the key is missing, so a reply
        // without it counts as a failure.
        boolean success = json != null && json.optInt("result") == 1;
        // On success the server's "msg" is shown, otherwise its "errorMsg". optString returns an
        // empty string for an absent key, which falls back to the local string. Example:
        // {"result":0} with no errorMsg shows the forward_failed text.
        String msg = json == null ? "" : json.optString(success ? "msg" : "errorMsg");
        if (msg.isEmpty()) {
            msg = getString(success ? R.string.forward_success : R.string.forward_failed);
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // The raw response goes back even on failure, so the caller can read the server's reason
        // itself. It is null when nothing came back.
        setResult(success ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("response", response));
        finish();
    }
}
