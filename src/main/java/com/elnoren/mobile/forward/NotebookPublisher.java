/*
 * Sends a notebook post to the server as a multipart form through the activity's support
 * LoaderManager, then shows the outcome in a toast and tells a NotebookListener. publish builds
 * the form from a FormParams4Notebook and starts a loader under a fixed id.
 * NotebookLoaderCallbacks carries the form into a DataLoader, which reports completion back to
 * this publisher. When the loader finishes, handleResult destroys it, shows the server message or
 * a default text, and on success passes the raw response to the listener. A failure gets only the
 * toast, and onRequestEnd follows either way.
 */
package com.elnoren.mobile.forward;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.common.ImageItem;
import com.fanzhou.common.ImagePathUtils;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

@SuppressWarnings({"unchecked", "rawtypes"})
public class NotebookPublisher implements DataLoader.OnCompleteListener {

    // Kept apart from the group publisher's id so the two loaders never replace each other in a
    // shared LoaderManager.
    private static final int LOADER_ID = 65298;

    protected NotebookListener listener;

    private FragmentActivity activity;
    private LoaderManager loaderManager;

    private static final float scaleFactor = 851;

    public NotebookPublisher(FragmentActivity activity) {
        this.activity = activity;
        loaderManager = activity.getSupportLoaderManager();
    }

    @SuppressWarnings("deprecation")
    public void publish(FormParams4Notebook params) {
        // Destroying first matters, because initLoader would otherwise reuse an existing loader
        // with this id along with its old form and arguments.
        loaderManager.destroyLoader(LOADER_ID);
        if (listener != null) {
            listener.onRequestStart();
        }

        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            if (!StringUtils.isBlank(params.getTitle())) {
                entity.addPart("title", new StringBody(params.getTitle(), Charset.forName("UTF-8")));
            }
            // A blank title or blank content is left out rather than sent as an empty part.
            if (!StringUtils.isBlank(params.getContent())) {
                entity.addPart("content", new StringBody(params.getContent(), Charset.forName("UTF-8")));
            }

            addImages(entity, params.getImages());

            Gson gson = GsonHolder.getGson();
            // Unlike the group form there is no remind part; only the JSON source and destination
            // follow the text and files.
            entity.addPart("sourceInfo", new StringBody(gson.toJson(params.getSourceInfo()), Charset.forName("UTF-8")));
            entity.addPart("destinationInfo", new StringBody(gson.toJson(params.getDestinationInfo()), Charset.forName("UTF-8")));

        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle args = new Bundle();
        // The URL carries the current account's uid and the same second argument as group posts.
        args.putString("apiUrl", ApiUrls.getPublishUrl(AccountManager.getInstance().getAccount().getUid(), 1));
        loaderManager.initLoader(LOADER_ID, args, new NotebookLoaderCallbacks(entity));
    }

    @Override
    public void onCompleteInBackground(Context context, int loaderId, Result result) {
        if (loaderId == LOADER_ID) {
            DataParser.parseResultStatus(context, result);
        }
    }

    private class NotebookLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        MultipartEntity entity;

        NotebookLoaderCallbacks(MultipartEntity entity) {
            this.entity = entity;
        }

        @Override
        public Loader<Result> onCreateLoader(int loaderId, Bundle args) {
            if (loaderId == LOADER_ID) {
                // The loader receives both the Bundle holding the URL and the form held by this
                // callbacks object.
                DataLoader loader = new DataLoader(activity, args, entity);
                loader.setOnCompleteListener(NotebookPublisher.this);
                return loader;
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            handleResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

        public void handleResult(Loader<Result> loader, Result result) {
            int loaderId = loader.getId();
            // The id is destroyed before any toast or listener call, so the loader does not hold
            // on to its result and a new publish starts a fresh loader.
            loaderManager.destroyLoader(loaderId);
            if (loaderId == LOADER_ID) {
                if (result.getStatus() == 1) {
                    String msg = result.getMessage();
                    // An empty server message falls back to a fixed success text, so the toast is
                    // never blank.
                    if (StringUtils.isEmpty(msg)) {
                        msg = "发表成功";
                    }
                    ToastUtils.showText(activity, msg);

                    if (listener != null) {
                        // The listener gets the raw response text rather than the Result object.
                        listener.onSuccess(result.getRawData());
                    }

                } else {
                    // Failures are only shown to the user, because NotebookListener has no failure
                    // callback.
                    String msg = result.getMessage();
                    if (StringUtils.isEmpty(msg)) {
                        msg = "发表失败";
                    }
                    ToastUtils.showText(activity, msg);
                }
                // Runs after success and failure alike, so it pairs with the onRequestStart made
                // by the publish that started this loader.
                if (listener != null) {
                    listener.onRequestEnd();
                }
            }
        }
    }

    private void addImages(MultipartEntity entity, List<ImageItem> images) {
        // A null or empty list sends no files.
        if (images != null && !images.isEmpty()) {
            addMultipleImages(entity, images);
        }
    }

    // Images whose path cannot be resolved or whose file is missing are skipped without notice.
    // Each other image adds a files part, so the server may receive fewer files than were picked.
    private void addMultipleImages(MultipartEntity entity, List<ImageItem> images) {
        for (ImageItem image : images) {
            String path = ImagePathUtils.getFilePath(activity, image.getImagePath());
            if (StringUtils.isEmpty(path)) {
                continue;
            }
            File file = new File(path);
            if (!file.exists()) {
                continue;
            }
            entity.addPart("files", new FileBody(file));
        }
    }

    public void setListener(NotebookListener listener) {
        this.listener = listener;
    }

    public interface NotebookListener {
        /**
         * 发表开始
         */
        void onRequestStart();

        /**
         * 发表结束
         */
        void onRequestEnd();

        /**
         * 发表成功
         */
        void onSuccess(String result);
    }
}
