/*
 * Keeps the current account's invite codes in a preferences cache and tells registered screens
 * when that list changes or a fetch fails. fetchRemoteInviteCodes loads the list for the current
 * account, saves it under that account's key and notifies. updateInviteCode and removeInviteCode
 * edit the cached copy and notify in the same way. Callbacks are keyed by lifecycle owner and drop
 * out when the owner is destroyed. The remaining methods pass invite-code queries to
 * InviteCodeRepository or open the invitation, validation and completion screens.
 */
package com.elnoren.mobile.study.home;

import android.app.Activity;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;

import com.elnoren.library.json.JsonUtil;
import com.elnoren.library.network.Resource;
import com.elnoren.library.network.callback.ResultCallback;
import com.elnoren.library.util.DataLoader;
import com.elnoren.library.util.ExceptionUtil;
import com.elnoren.library.util.SafeRunner;
import com.elnoren.library.util.SharedPreferencesUtil;
import com.elnoren.library.util.TextUtil;
import com.elnoren.library.util.ThrowingRunnable;
import com.elnoren.mobile.login.ui.CompleteValueActivity;
import com.elnoren.mobile.login.ui.InvitationCodeActivity;
import com.elnoren.mobile.login.ui.ValidInvitationCodeActivity;
import com.elnoren.mobile.study.model.Data;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@NBSInstrumented
public class InviteCodeManager {

    private static final String INVITE_CODE_KEY = "inviteCode";
    private static final String DATA_KEY = "data";

    private static InviteCodeManager instance;

    private InviteCodeManager() {}

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from creating two instances.
     */
    public static InviteCodeManager getInstance() {
        if (instance == null) {
            synchronized (InviteCodeManager.class) {
                if (instance == null) {
                    instance = new InviteCodeManager();
                }
            }
        }
        return instance;
    }

    // 非访客账号按 puid 区分缓存
    private String getCacheKey() {
        if (!AccountManager.getInstance().isGuest()) {
            return getCacheKey(AccountManager.getInstance().getCurrentAccount());
        } else {
            return INVITE_CODE_KEY;
        }
    }

    /**
     * For an account whose puid is 123 the key is "inviteCode_123". The key names the preferences
     * store, and the data sits inside it under DATA_KEY.
     */
    private static String getCacheKey(Account account) {
        return INVITE_CODE_KEY + "_" + account.getPuid();
    }

    public void clearCache(Context context) {
        // This clears the whole store for whichever account, or the guest, is current at call
        // time. Caches of other accounts stay.
        SharedPreferencesUtil.clear(context, getCacheKey());
    }

    /**
     * Unregistering is posted here so that it always runs on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A LinkedHashMap keeps registration order, and that order decides which callback sees an
     * error first in notifyCallbacksError.
     */
    private Map<LifecycleOwner, InviteCodeCallback> callbacks = new LinkedHashMap<>();
    /**
     * The flag is set under the class lock in fetchRemoteInviteCodes and cleared in both result
     * paths, so only one fetch runs at a time.
     */
    private boolean fetching;

    public void registerCallback(final LifecycleOwner owner, InviteCodeCallback callback) {
        // Registering the same callback again for the same owner does nothing. A different
        // callback for an owner already present replaces the old mapping and adds one more destroy
        // observer.
        if (callbacks.get(owner) != callback) {
            owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
                @Override
                public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                    // On destroy the owner's callback is removed and this observer detaches
                    // itself, so the map does not keep a dead screen.
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        unregisterCallback(owner);
                        owner.getLifecycle().removeObserver(this);
                    }
                }
            });
            callbacks.put(owner, callback);
        }
    }

    public void unregisterCallback(final LifecycleOwner owner) {
        // Removal is deferred to a later main-thread message, so a callback that unregisters while
        // notifyCallbacks is iterating the map does not change the map mid-loop.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<Map.Entry<LifecycleOwner, InviteCodeCallback>> i = callbacks.entrySet().iterator();
                while (i.hasNext()) {
                    if (i.next().getKey() == owner) {
                        i.remove();
                        break;
                    }
                }
            }
        });
    }

    private void notifyCallbacks() {
        for (InviteCodeCallback callback : callbacks.values()) {
            if (callback != null) {
                callback.onInviteCodesChanged();
            }
        }
    }

    private void notifyCallbacksError(String errorMsg) {
        for (InviteCodeCallback callback : callbacks.values()) {
            // Delivery stops at the first callback that returns true. With A registered before B,
            // if A returns true then B never gets the error.
            if (callback != null && callback.onInviteCodesError(errorMsg)) {
                break;
            }
        }
    }

    public InviteCodeData loadInviteCodeData(final Context context) {
        // One empty result with an empty list serves both as the SafeRunner default and as the
        // answer when nothing is cached, so callers get a list to iterate.
        final InviteCodeData empty = new InviteCodeData();
        empty.setList(new ArrayList<InviteCode>());
        return SafeRunner.call(empty, new DataLoader<InviteCodeData>() {
            @Override
            public InviteCodeData loadData() throws Throwable {
                String json = SharedPreferencesUtil.getString(context, getCacheKey(), DATA_KEY, null);
                if (TextUtil.isNotEmpty(json)) {
                    InviteCodeData result = JsonUtil.fromJson(json, InviteCodeData.class);
                    // A cached object saved without a list gets an empty one, so callers can
                    // iterate without a null check.
                    if (result.getList() == null) {
                        result.setList(new ArrayList<InviteCode>());
                    }
                    return result;
                }
                return empty;
            }
        });
    }

    private void saveInviteCodeData(final Context context, Account account,
                                    InviteCodeData result) {
        // Nothing is saved without an account. The key is this account's own, so a fetch that
        // ends after a switch of account does not fill the new account's cache.
        if (account != null) {
            Gson gson = new Gson();
            String data =
                    !(gson instanceof Gson) ? gson.toJson(result) : NBSGsonInstrumentation.toJson(gson, result);
            SharedPreferencesUtil.putString(context, getCacheKey(account), DATA_KEY, data);
        }
    }

    @MainThread
    public void fetchRemoteInviteCodes(final Context context) {
        final Context appContext = context.getApplicationContext();
        // This quick check avoids the lock in the common case. The flag is checked again inside
        // the lock because another call may set it in between.
        if (fetching) {
            return;
        }
        final Account account;
        synchronized (InviteCodeManager.class) {
            if (fetching) {
                return;
            }
            // The account is captured now, and the result is saved under this account even if a
            // different one is current when the response arrives.
            account = AccountManager.getInstance().getCurrentAccount();
            if (account == null) {
                // With no account, fetching stays false, nothing is requested and no callback is
                // told anything.
                return;
            }
            fetching = true;
        }
        InviteCodeRepository.getInstance().loadInviteCodes(account.getUid(), new ResultCallback<Data<InviteCodeData>>() {

                    @Override
                    public void onSuccess(Data<InviteCodeData> result) {
                        // The flag is cleared before callbacks run, so a notified screen can start
                        // a new fetch at once.
                        fetching = false;
                        // Only a result code of 1 saves the list and reports a change; any other
                        // code sends the server's error message to the error callbacks.
                        if (result.getResult() == 1) {
                            // Missing data or a missing list becomes empty, so an empty server
                            // answer also empties the cached list and the saved JSON always has a
                            // list.
                            if (result.getData() == null) {
                                result.setData(new InviteCodeData());
                            }
                            if (result.getData().getList() == null) {
                                result.getData().setList(new ArrayList<InviteCode>());
                            }
                            saveInviteCodeData(appContext, account, result.getData());
                            notifyCallbacks();
                        } else {
                            notifyCallbacksError(result.getErrorMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        fetching = false;
                        notifyCallbacksError(ExceptionUtil.getErrorMessage(appContext, throwable));
                    }
                });
    }

    public void updateInviteCode(Context context, InviteCode inviteCode) {
        InviteCodeData data = getInstance().loadInviteCodeData(context);
        List<InviteCode> list = data.getList();
        // Only the first active code is switched off. For example, with [A active, B] and a new
        // code C, A becomes inactive and C is added.
        for (InviteCode code : list) {
            if (code.getIsActive() == 1) {
                code.setIsActive(0);
                break;
            }
        }
        boolean update = false;
        // A code with the same dwcode is replaced in place and keeps its position; otherwise the
        // new code goes to the front. [A, B] updated with new C gives [C, A, B].
        for (int i = 0; i < list.size(); i++) {
            InviteCode code = list.get(i);
            if (Objects.equals(code.getDwcode(), inviteCode.getDwcode())) {
                list.set(i, inviteCode);
                update = true;
                break;
            }
        }
        if (!update) {
            list.add(0, inviteCode);
        }
        // The save uses the account current now, not the one from the last fetch. With no account
        // nothing is saved, yet callbacks are still notified.
        saveInviteCodeData(context, AccountManager.getInstance().getCurrentAccount(), data);
        notifyCallbacks();
    }

    public void requestInviteCodeResult(LifecycleOwner owner,
                                        String invitecode, Observer<Resource<InviteCodeResult>> observer) {
        // A null owner or code makes the call a no-op, and the observer is never called.
        if (owner == null || invitecode == null) {
            return;
        }
        InviteCodeRepository.getInstance().queryInviteCode(owner, invitecode, observer);
    }

    public void requestInviteCodeResultPaged(LifecycleOwner owner,
                                        String invitecode, int page, int pageSize, int isAdd, Observer<Resource<InviteCodeResult>> observer) {
        if (owner == null || invitecode == null) {
            return;
        }
        InviteCodeRepository.getInstance().queryInviteCodePaged(owner, invitecode, page, pageSize, isAdd, observer);
    }

    public void requestInviteCodeData(LifecycleOwner owner, String puid,
                                      Observer<Resource<Data>> observer) {
        if (owner == null || puid == null) {
            return;
        }
        InviteCodeRepository.getInstance().requestInviteCodeData(owner, puid, observer);
    }

    public void removeInviteCode(Context context, String dwcode) {
        InviteCodeData data = loadInviteCodeData(context);
        // Only the first entry with a matching dwcode is removed. With no match nothing is saved
        // and no callback is notified.
        Iterator<InviteCode> iterator = data.getList().iterator();
        while (iterator.hasNext()) {
            if (Objects.equals(iterator.next().getDwcode(), dwcode)) {
                iterator.remove();
                saveInviteCodeData(context, AccountManager.getInstance().getCurrentAccount(), data);
                notifyCallbacks();
                break;
            }
        }
    }

    public void startValidInvitationCode(Activity activity, Account unitInfo,
                                         int accountType, String inviteCode) {
        Intent intent = new Intent(activity, ValidInvitationCodeActivity.class);
        intent.putExtra("accountType", accountType);
        intent.putExtra("unitInfo", unitInfo);
        intent.putExtra("inviteCode", inviteCode);
        // The calling activity receives the outcome in onActivityResult under request code 886.
        activity.startActivityForResult(intent, 886);
    }

    public void startInvitationCode(final Activity activity) {
        Intent intent = new Intent(activity, InvitationCodeActivity.class);
        intent.putExtra("fromWhere", "home_update");
        // The outcome comes back to this activity under request code 889.
        activity.startActivityForResult(intent, 889);
    }

    public void startCompleteValue(final Activity activity,
                                   final InviteCodeResultData resultData) {
        SafeRunner.run(new ThrowingRunnable() {

            @Override
            public void run() throws Throwable {
                String des = resultData.getDes();
                // An empty description falls back to a fixed prompt used as the screen title.
                if (StringUtils.isEmpty(des)) {
                    des = "请完善信息";
                }
                String field = resultData.getField();
                Intent intent = new Intent(activity, CompleteValueActivity.class);
                intent.putExtra("title", des);
                intent.putExtra("hint", field);
                intent.putExtra("inviteCode", resultData.getInvitecode());
                intent.putExtra("accountType", 0);
                // The outcome comes back under request code 885. The whole start runs inside
                // SafeRunner.run, so a failure while reading resultData is handled there.
                activity.startActivityForResult(intent, 885);
            }
        });

    }
}
