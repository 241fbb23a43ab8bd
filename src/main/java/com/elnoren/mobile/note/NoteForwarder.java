/*
 * Sends a forward request that copies a source item into one or more notebooks, then reports the
 * outcome to the user. A caller builds an instance from an activity and a Bundle carrying title,
 * content, forwardFrom and from, optionally sets a ForwardListener, and calls forward. forward
 * packs source and destination JSON into a multipart body and starts a DepDataLoader through the
 * activity's LoaderManager under one fixed loader id. ForwardLoaderCallbacks receives the reply,
 * tears the loader down, and shows a toast, the ForwardDialog and the listener callbacks.
 */
package com.elnoren.mobile.note;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.ForwardFrom;
import com.elnoren.mobile.group.ui.ForwardDialog;
import com.elnoren.mobile.group.ui.forward.ForwardListener;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtil;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class NoteForwarder {

    /**
     * All forwards share this one id, so only one forward request is tracked at a time.
     */
    private static final int LOADER_ID = 0xff13;

    private static NoteForwarder instance;

    private LoaderManager loaderManager;
    private FragmentActivity activity;

    private String title;
    private String content;
    protected ForwardListener listener;
    private ForwardFrom forwardFrom;
    /**
     * forward compares this with 11 to decide whether the first attachment's resource is sent.
     */
    private int from;

    public static NoteForwarder getInstance() {
        if (instance == null) {
            synchronized (NoteForwarder.class) {
                if (instance == null) {
                    instance = new NoteForwarder();
                }
            }
        }
        return instance;
    }

    /**
     * An instance made here has no activity or LoaderManager; only the public constructor sets
     * them.
     */
    protected NoteForwarder() {
    }

    public NoteForwarder(FragmentActivity activity, Bundle bundle) {
        this.activity = activity;
        loaderManager = activity.getSupportLoaderManager();

        title = bundle.getString("title");
        content = bundle.getString("content");
        forwardFrom = bundle.getParcelable("forwardFrom");
        from = bundle.getInt("from");
    }

    public void forward(List<NoteBook> noteBooks, Map<String, String> notebookCid_2_uuidMap) {
        // initLoader would reuse a loader already registered under this id, together with its old
        // callbacks. Destroying it first makes the new entity and notebooks take effect.
        loaderManager.destroyLoader(LOADER_ID);
        if (listener != null) {
            listener.onForwardStart();
        }
        MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            // The shared forwardFrom object itself is changed, so sourceInfo is serialised with
            // type 2.
            forwardFrom.setType(2);
            Gson gson = GsonHolder.getGson();
            JSONObject sourceInfo = NBSJSONObjectInstrumentation.init(!(gson instanceof Gson) ? gson.toJson(forwardFrom)
                    : NBSGsonInstrumentation.toJson(gson, forwardFrom));
            JSONObject destinationInfo = new JSONObject();
            destinationInfo.put("source_type", forwardFrom.getSource_type());
            destinationInfo.put("type", 2);
            JSONArray sourceCirclesArray = new JSONArray();
            for (int i = 0; i < noteBooks.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("notebookCid", noteBooks.get(i).getCid());
                // A cid missing from the map gives a null uuid, and JSONObject.put with null drops
                // the key, so that entry carries only notebookCid.
                jsonObject.put("uuid", notebookCid_2_uuidMap.get(noteBooks.get(i).getCid()));
                sourceCirclesArray.put(jsonObject);
            }
            // source_circles is sent as a JSON string inside destinationInfo, not as a nested
            // array.
            destinationInfo.put("source_circles", NBSJSONArrayInstrumentation.toString(sourceCirclesArray));
            if (from == 11) {
                destinationInfo.put("attachment", gson.toJson(forwardFrom.getAttachment().get(0).getAtt_resource()));
            }

            multipartEntity.addPart("sourceInfo", toStringBody(NBSJSONObjectInstrumentation.toString(sourceInfo)));
            multipartEntity.addPart("destinationInfo", toStringBody(NBSJSONObjectInstrumentation.toString(destinationInfo)));
            // The title and content parts are added only when they are non-empty.
            if (!StringUtils.isEmpty(title)) {
                multipartEntity.addPart("title", toStringBody(title));
            }
            if (!StringUtils.isEmpty(content)) {
                multipartEntity.addPart("content", toStringBody(content));
            }
        } catch (Exception e) {
            // If building fails partway, the error is only printed, and the request is still sent
            // with the parts added so far.
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        // The URL is built from the signed-in account's uid; the loader reads it back from this
        // Bundle.
        bundle.putString("url", ApiUrls.getForwardUrl(AccountManager.getInstance().getAccount().getUid(), 1));
        loaderManager.initLoader(LOADER_ID, bundle, new ForwardLoaderCallbacks(multipartEntity, noteBooks));
    }


    /**
     * Encodes the text as UTF-8 and returns null only if that charset is unsupported.
     */
    private ContentBody toStringBody(String content) {
        StringBody stringBody = null;
        try {
            stringBody = new StringBody(content, Charset.forName("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return stringBody;
    }


    /**
     * Single-notebook form of forward: wraps the notebook and its uuid into a one-element list and
     * map.
     */
    public void forward(NoteBook noteBook, String uuid) {
        List<NoteBook> list = new ArrayList<>();
        list.add(noteBook);
        Map<String, String> map = new HashMap<>();
        map.put(noteBook.getCid(), uuid);
        forward(list, map);
    }

    /**
     * Holds the entity and target notebooks of one forward, so the loader and the result handling
     * use the same request.
     */
    private final class ForwardLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<JSONObject>> {

        MultipartEntity multipartEntity;
        List<NoteBook> noteBooks;

        ForwardLoaderCallbacks(MultipartEntity multipartEntity, List<NoteBook> noteBooks) {
            this.multipartEntity = multipartEntity;
            this.noteBooks = noteBooks;
        }

        @Override
        public Loader<TData<JSONObject>> onCreateLoader(int id, Bundle args) {
            // Any other id gets no loader.
            if (id == LOADER_ID) {
                return new DepDataLoader<JSONObject>(activity, args, multipartEntity, JSONObject.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<JSONObject>> loader, TData<JSONObject> data) {
            onForwardResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<TData<JSONObject>> loader) {
        }

        public void onForwardResult(Loader<TData<JSONObject>> loader, TData<JSONObject> data) {
            // Destroying the finished loader keeps the LoaderManager from delivering this result
            // again and frees the id for the next forward.
            loaderManager.destroyLoader(LOADER_ID);
            // onForwardEnd runs for success and failure alike, before any toast.
            if (listener != null) {
                listener.onForwardEnd();
            }
            // Only result 1 counts as success; any other value leads to the error toast.
            if (data.getResult() == 1) {
                String msg = data.getMsg();
                if (StringUtils.isEmpty(msg)) {
                    // A fixed success text is used when the server sends no message.
                    msg = "转发成功";
                }
                ToastUtil.show(activity, msg);
                ForwardDialog dialog = new ForwardDialog();
                // The dialog is shown for the first target notebook only.
                dialog.show(activity, noteBooks.get(0));
                if (listener != null) {
                    listener.onForwardSuccess();
                }
                // Records in NoteSettings that a forward has succeeded.
                NoteSettings.getInstance(activity).setForwardSucceeded(true);
            } else {
                String errorMsg = data.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    // A fixed failure text is used when the server sends no error message.
                    errorMsg = "转发失败";
                }
                ToastUtil.show(activity, errorMsg);
            }
        }
    }

    public void setListener(ForwardListener listener) {
        this.listener = listener;
    }
}
