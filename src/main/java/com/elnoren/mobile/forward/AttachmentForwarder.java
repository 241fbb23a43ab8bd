/*
 * Packs the forward mode, source and attachments into an Intent under AttachmentForwardActivity's
 * extra keys and starts that screen for a result. The caller then gets RESULT_OK only when the
 * server answered with result 1.
 */
package com.elnoren.mobile.forward;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.attachment.Attachment;

import java.util.ArrayList;

/**
 * Opens the forward screen for attachments; its result comes back under requestCode.
 */
public class AttachmentForwarder {

    public static void forward(Activity activity, int mode, SourceData sourceData,
                               ArrayList<Attachment> attachments, int requestCode) {
        Intent intent = new Intent(activity, AttachmentForwardActivity.class);
        intent.putExtra(AttachmentForwardActivity.EXTRA_MODE, mode);
        // sourceData crosses as a Parcelable, which SourceData writes as one Gson JSON string.
        intent.putExtra(AttachmentForwardActivity.EXTRA_SOURCE_DATA, sourceData);
        intent.putParcelableArrayListExtra(AttachmentForwardActivity.EXTRA_ATTACHMENTS, attachments);
        activity.startActivityForResult(intent, requestCode);
    }
}
