/*
 * Stores the logged-in account as Gson JSON under one key of private preferences, and treats its
 * absence as the guest. login and logout POST forms through OkHttp. The shared post reads the
 * result envelope and passes status and message back on the main thread. There, login saves the
 * account, and both first offer the result to the AccountUiHandler, showing a toast when the
 * handler does not handle it. setAccountUiHandler must be called before any other method, because
 * preferences, toasts and error messages all use the handler's application.
 */
package com.elnoren.study.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.library.network.HttpClientManager;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.study.account.model.Account;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.util.ErrorMessages;
import com.fanzhou.util.ToastUtil;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the logged-in Account in the "account" preferences and talks to the server for login and
 * logout. The server answers {"result":1,"msg":...,"data":{uid,puid,name,fid}} on success and
 * {"result":0,"errorMsg":...} on failure.
 */
public class AccountManager {
    private static final String SP_NAME = "account";
    private static final String ACCOUNT_KEY = "account";

    private static final AccountManager instance = new AccountManager();

    /**
     * Every server result is handed over on the main thread through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AccountUiHandler uiHandler;

    public interface LoginListener {
        void onLoginResult(boolean status, String message);
    }

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return instance;
    }

    public void setAccountUiHandler(AccountUiHandler handler) {
        uiHandler = handler;
    }

    public AccountUiHandler getAccountUiHandler() {
        return uiHandler;
    }

    private SharedPreferences prefs() {
        // Needs uiHandler: calling this before setAccountUiHandler throws a NullPointerException.
        return uiHandler.application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The logged-in account, or null when nobody is logged in.
     */
    public Account getCurrentAccount() {
        String json = prefs().getString(ACCOUNT_KEY, null);
        return json == null ? null : GsonHolder.getGson().fromJson(json, Account.class);
    }

    /**
     * Never null: an empty account stands for the guest.
     */
    public Account getAccount() {
        Account account = getCurrentAccount();
        // A guest account has only null fields, so getUserId returns null for guests.
        return account != null ? account : new Account();
    }

    public boolean isGuest() {
        return getCurrentAccount() == null;
    }

    public String getUserId() {
        return getAccount().getUid();
    }

    private void saveAccount(Account account) {
        prefs().edit().putString(ACCOUNT_KEY, GsonHolder.getGson().toJson(account)).apply();
    }

    public void clearAccount() {
        prefs().edit().remove(ACCOUNT_KEY).apply();
    }

    public void openLoginPage() {
        uiHandler.openLoginPage();
    }

    /**
     * Posts the credentials; a good answer stores the account. The UI handler and then the listener
     * hear the result on the main thread.
     */
    public void login(String name, String password, final LoginListener listener) {
        FormBody body = new FormBody.Builder().add("uname", name).add("password", password).build();
        post(ApiUrls.getLoginUrl(), body, new ResultListener() {
            @Override
            public void onResult(JSONObject answer, boolean status, String message) {
                JSONObject data = answer.optJSONObject("data");
                // A success answer without account data cannot log anyone in.
                status = status && data != null;
                if (status) {
                    saveAccount(GsonHolder.getGson().fromJson(data.toString(), Account.class));
                }
                // The UI handler sees the result first. When it returns false, the message is
                // shown as a toast.
                if (!uiHandler.onLoginResult(message, status)) {
                    ToastUtil.showText(uiHandler.application, message);
                }
                if (listener != null) {
                    listener.onLoginResult(status, message);
                }
            }
        });
    }

    /**
     * Tells the server the user leaves; the UI handler decides what happens locally.
     */
    public void logout() {
        String uid = getUserId();
        // A guest has no uid, so an empty string is posted in its place.
        FormBody body = new FormBody.Builder().add("uid", uid == null ? "" : uid).build();
        post(ApiUrls.getLogoutUrl(), body, new ResultListener() {
            @Override
            public void onResult(JSONObject answer, boolean status, String message) {
                if (!uiHandler.onLogoutResult(message, status)) {
                    ToastUtil.showText(uiHandler.application, message);
                }
            }
        });
    }

    private interface ResultListener {
        void onResult(JSONObject answer, boolean status, String message);
    }

    /**
     * Runs asynchronously. OkHttp calls back on its own thread, and deliver moves the result to
     * the main thread.
     */
    private void post(String url, FormBody body, final ResultListener listener) {
        Request request = new Request.Builder().url(url).post(body).build();
        HttpClientManager.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure passes an empty answer, so login finds no "data" and stays
                // unsuccessful.
                deliver(listener, new JSONObject(), false, ErrorMessages.getMessage(uiHandler.application, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject answer;
                try {
                    // A body that cannot be read or is not JSON counts as a failure with a
                    // readable message.
                    answer = new JSONObject(response.body().string());
                } catch (Exception e) {
                    deliver(listener, new JSONObject(), false, ErrorMessages.getMessage(uiHandler.application, e));
                    return;
                }
                // Only result 1 counts as success, and a missing "result" reads as 0. For example,
                // {"result":0,"errorMsg":"bad password"} gives status false and the message "bad
                // password".
                boolean status = answer.optInt("result") == 1;
                deliver(listener, answer, status, answer.optString(status ? "msg" : "errorMsg"));
            }
        });
    }

    private void deliver(final ResultListener listener, final JSONObject answer, final boolean status, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(answer, status, message);
            }
        });
    }
}
