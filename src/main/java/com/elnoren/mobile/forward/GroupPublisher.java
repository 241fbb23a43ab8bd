/*
 * Sends a group post to the server as a multipart form through the activity's support
 * LoaderManager, and reports its progress to a GroupListener. publish builds the form from a
 * FormParams4Group and starts a loader under a fixed id. GroupLoaderCallbacks carries the form
 * into a DataLoader, which reports completion back to this publisher. When the loader finishes,
 * handleResult destroys it and chooses the success or failure callback from the result status.
 * Listener calls run in the order onRequestStart, then onSuccess or onFailure, then onRequestEnd.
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
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

@SuppressWarnings({"unchecked", "rawtypes"})
public class GroupPublisher implements DataLoader.OnCompleteListener {

    // Ties publish, onCompleteInBackground and the callbacks to the one upload loader. It differs
    // from the notebook publisher's id, so both can share one LoaderManager.
    private static final int LOADER_ID = 65297;

    protected GroupListener listener;

    private FragmentActivity activity;
    private LoaderManager loaderManager;

    private static final float scaleFactor = 850;

    public GroupPublisher(FragmentActivity activity) {
        this.activity = activity;
        loaderManager = activity.getSupportLoaderManager();
    }

    @SuppressWarnings("deprecation")
    public void publish(FormParams4Group params) {
        // initLoader reuses a loader that already has this id and ignores new arguments, so the
        // old loader is destroyed first to make the new form go out.
        loaderManager.destroyLoader(LOADER_ID);
        if (listener != null) {
            listener.onRequestStart();
        }

        // Title and content are sent only when not blank. Source and destination are sent as Gson
        // JSON text, and remind as its string form, all in UTF-8.
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            if (!StringUtils.isBlank(params.getTitle())) {
                entity.addPart("title", new StringBody(params.getTitle(), Charset.forName("UTF-8")));
            }
            if (!StringUtils.isBlank(params.getContent())) {
                entity.addPart("content", new StringBody(params.getContent(), Charset.forName("UTF-8")));
            }

            addImages(entity, params.getImages());

            Gson gson = GsonHolder.getGson();
            entity.addPart("sourceInfo", new StringBody(gson.toJson(params.getSourceInfo()), Charset.forName("UTF-8")));
            entity.addPart("destinationInfo", new StringBody(gson.toJson(params.getDestinationInfo()), Charset.forName("UTF-8")));
            entity.addPart("remind", new StringBody(params.getRemind() + "", Charset.forName("UTF-8")));

        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle args = new Bundle();
        args.putString("apiUrl", ApiUrls.getPublishUrl(AccountManager.getInstance().getAccount().getUid(), 1));
        loaderManager.initLoader(LOADER_ID, args, new GroupLoaderCallbacks(entity));
    }

    @Override
    public void onCompleteInBackground(Context context, int loaderId, Result result) {
        if (loaderId == LOADER_ID) {
            DataParser.parseResultStatus(context, result);
        }
    }

    // Holds the built form for onCreateLoader, since the LoaderManager passes only the argument
    // Bundle there.
    private class GroupLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        MultipartEntity entity;

        GroupLoaderCallbacks(MultipartEntity entity) {
            this.entity = entity;
        }

        @Override
        public Loader<Result> onCreateLoader(int loaderId, Bundle args) {
            if (loaderId == LOADER_ID) {
                DataLoader loader = new DataLoader(activity, args, entity);
                loader.setOnCompleteListener(GroupPublisher.this);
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
            // The loader is destroyed before the listener runs, so it does not keep the finished
            // result, and the next publish starts clean.
            loaderManager.destroyLoader(loaderId);
            if (loaderId == LOADER_ID) {
                // Status 1 counts as success, and any other value goes to onFailure. onRequestEnd
                // follows in both cases.
                if (result.getStatus() == 1) {
                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(result);
                    }
                }
                if (listener != null) {
                    listener.onRequestEnd();
                }
            }
        }
    }

    private void addImages(MultipartEntity entity, List<ImageItem> images) {
        // A null or empty list adds no file parts.
        if (images != null && !images.isEmpty()) {
            addMultipleImages(entity, images);
        }
    }

    // Each image whose path resolves to an existing file adds one part named files. For three
    // images where one path is empty, two parts are added.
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

    // May be null, since every callback checks for it.
    public void setListener(GroupListener listener) {
        this.listener = listener;
    }

    public interface GroupListener {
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
        void onSuccess(Result result);

        /**
         * 发表失败
         */
        void onFailure(Result result);
    }
}
