/*
 * Loads one note's details from the server on a loader background thread and reconciles them with
 * local storage. loadData issues a GET, optionally with a 5 second timeout, parses a
 * TData<NoteInfo> and stores the raw response on it. It goes further only for a successful result
 * whose note belongs to the signed-in account. In that case it writes the server copy to NoteDao
 * when that copy is newer, or else may schedule a NoteSyncTask for the local copy. It then merges
 * the image records with ImageCache and saves them.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.elnoren.core.util.TextUtil;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.json.GsonProvider;
import com.elnoren.mobile.dao.ImageCache;
import com.elnoren.mobile.note.cache.NoteSyncTask;
import com.elnoren.mobile.note.dao.NoteDao;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.to.TData;
import com.fanzhou.util.ErrorMessages;
import com.fanzhou.util.HttpHelper;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;

@NBSInstrumented
public class NoteInfoLoader extends AsyncTaskLoader {
    public static final int ERROR_RESULT = -20;

	/**
	 * Created with the loader, so it posts to the looper of the constructing thread; loadData uses
	 * it to start a sync outside the background thread.
	 */
	private Handler handler = new Handler();
	private NoteDao noteDao;
	private ImageCache imageCache;
	private Context context;
	private Class dataClass;
	private String url;
	private List<NameValuePair> nameValuePairs;
	private boolean secure;
    /**
     * When true, the GET gives up after 5 * 1000 ms.
     */
    private boolean useTimeout;

    @Override
	public Object loadInBackground() {
		return loadData();
	}

    public NoteInfoLoader(Context context, Bundle args, Class dataClass, boolean secure, boolean useTimeout) {
		super(context);
		this.context = context;
		url = args.getString("url");
		nameValuePairs = (List<NameValuePair>) args.getSerializable("nameValuePairs");
		this.dataClass = dataClass;
		this.secure = secure;
        this.useTimeout = useTimeout;
        noteDao = NoteDao.getInstance(context);
		imageCache = ImageCache.getInstance(context);
	}

	public TData<NoteInfo> loadData() {
        String response = null;
        TData<NoteInfo> tData = null;
		try {
			if (StringUtils.isEmpty(url)) {
				return buildErrorData(context, null, context.getString(R.string.exception_url_is_empty));
			}
			if (useTimeout) {
                response = HttpHelper.getWithTimeout(url, 5 * 1000, secure);
            } else {
                response = HttpHelper.get(url, secure);
            }

			if (TextUtil.isEmpty(response)) {
                return buildErrorData(context, null, context.getString(R.string.exception_data_get_error));
			}

			ParameterizedType parameterizedType = parameterizedType(TData.class, dataClass);
			Gson gson = GsonProvider.getGson();
			tData = !(gson instanceof Gson) ? gson.fromJson(response, parameterizedType) :
                    NBSGsonInstrumentation.fromJson(gson, response, parameterizedType);
		} catch (Exception e) {
			// An exception becomes a result-0 TData, which still has the raw response attached and
			// then returns through the check below.
			e.printStackTrace();
			tData = buildErrorData(context, e, null);
		}
		// The raw body is kept on the result; it is null when the request itself threw.
		if (tData != null) {
			tData.setJson(response);
		}
		// Failures and empty successes return here without touching local storage.
		if (tData == null || tData.getResult() != 1 || tData.getData() == null) {
			return tData;
		}
		final NoteInfo noteInfo = tData.getData();
        // The note counts as the user's own when the uid matches the creator id or the puid
        // matches the creator puid. Other users' notes are returned without any local writes.
        if (!TextUtils.equals(AccountManager.getInstance().getAccount().getUid(), noteInfo.getCreaterId()) &&
                !StringUtils.isEqual(AccountManager.getInstance().getAccount().getPuid(), noteInfo.getCreaterPuid())) {
            return tData;
        }

        Note note = noteDao.getNote(noteInfo.getCid());
        // This reads as (a local copy exists and the server version is higher) or there is no
        // local copy. Example: local version 3, server version 4, but server updateTime 100
        // against local 120. Nothing is saved, and the sync branch is skipped too.
        if (note != null && noteInfo.getVersion() > note.getVersion() || note == null) {
            if (note == null || noteInfo.getUpdateTime() >= note.getUpdateTime()) {
                noteDao.saveNoteInfo(noteInfo);
            }
        } else if (note.getEditStatus() != 0 &&
                (note.getEditStatus() != 5)) {
            // Reached when the server version is not higher. A local edit status other than 0 and
            // 5 makes NoteSyncTask sync this cid, posted through the handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    NoteSyncTask.getInstance(getContext()).sync(noteInfo.getCid(), null);
                }
            });
        }
        // Images of an own note are merged whether or not the note itself was saved.
        List<NoteImage> imgs = noteInfo.getImgs();
        if (imgs != null) {
            for (NoteImage img : imgs) {
                // A cached image with the same code supplies its local path and file time, so
                // saving the server record keeps the reference to the downloaded file.
                NoteImage image = ImageCache.getInstance(getContext()).getByCode(img.getCode());
                if (image != null) {
                    img.setLocalPath(image.getLocalPath());
                    img.setLocalFileTime(image.getLocalFileTime());
                }
                imageCache.save(img);
            }
        }
		return tData;
	}

	/**
	 * Result 0 marks failure; the exception's message is used when one is given, and msg
	 * otherwise.
	 */
	protected TData<NoteInfo> buildErrorData(Context context, Exception e, String msg) {
		TData<NoteInfo> data = new TData<NoteInfo>();
        data.setResult(0);
		if (e != null) {
			data.setErrorMsg(ErrorMessages.getErrorMessage(context, e));
		} else {
			data.setErrorMsg(msg);
		}
		return data;
	}

	@Override
	protected void onStartLoading() {
		// Every start triggers a new request.
		forceLoad();
	}

	/**
     * gson tool
     */
    static ParameterizedType parameterizedType(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }
}
