/*
 * Implements the share hook by turning a JSON attachment into an Attachment through its JSON text
 * and handing it, in a one-item list, to AttachmentForwarder. Only shareFromActivity has a body.
 * The list, fragment and context variants are empty, so shares through them do nothing.
 */
package com.elnoren.mobile.study.share;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.forward.AttachmentForwarder;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.study.share.api.ShareHandler;
import com.fanzhou.common.GsonHolder;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享附件处理
 * 这里仅转发从 Activity 分享的、类型为 50 的单个附件
 */
@NBSInstrumented
public class ShareAttachmentHandler implements ShareHandler {

    private static final int NO_ATTACHMENT_TYPE = -1;

    @Override
    public void shareFromActivity(Activity activity, JSONObject attachment, int requestCode) {
        if (attachment != null) {
            Gson gson = GsonHolder.getGson();
            // The JSONObject is turned back into text and parsed by the shared Gson, so the
            // object's keys must match the field names Gson maps onto Attachment.
            String json = !(attachment instanceof JSONObject) ? attachment.toString() : NBSJSONObjectInstrumentation.toString(attachment);
            Attachment att =
                    !(gson instanceof Gson) ? gson.fromJson(json, Attachment.class) : NBSGsonInstrumentation.fromJson(gson, json,
                            Attachment.class);
            // A null parse result or any other attachment type starts nothing, and this method
            // gives no sign of that to the caller.
            if (att != null && att.getAttachmentType() == 50) {
                SourceData sourceData = new SourceData();
                sourceData.setSourceType(50);
                ArrayList<Attachment> attachments = new ArrayList<>();
                attachments.add(att);
                // The requestCode is passed through unchanged, so any result from the forwarding
                // screen is tied to the share request made by the activity.
                AttachmentForwarder.forward(activity, 1, sourceData, attachments, requestCode);
            }
        }
    }

    @Override
    public void shareListFromActivity(Activity activity, JSONArray attachments, int requestCode) {}

    @Override
    public void shareFromFragment(Fragment fragment, JSONObject attachment, int requestCode) {}

    @Override
    public void shareListFromFragment(Fragment fragment, JSONArray attachments, int requestCode) {}

    @Override
    public void share(Context context, JSONObject notification) {}

    @Override
    public void shareList(Context context, JSONArray attachments) {}
}
