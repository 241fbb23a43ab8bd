/*
 * On process start it wires the library handlers and loads the service config, then either
 * refreshes rights and recent items or opens login, depending on whether an account is signed in.
 */
package com.elnoren.mobile;

import android.app.Application;

import com.elnoren.library.app.ActivityStack;
import com.elnoren.mobile.pay.rights.RightsManager;
import com.elnoren.mobile.recent.RecentResourceManager;
import com.elnoren.mobile.study.account.StudyAccountHandler;
import com.elnoren.mobile.study.config.ServiceConfigManager;
import com.elnoren.mobile.study.share.ShareAttachmentHandler;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.share.api.ShareApi;

/**
 * The start: hands the program's handlers to the libraries and sets the managers going.
 */
public class StudyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: register clears the tracked activity and starts listening, so an
        // activity resumed before this call would be missed.
        ActivityStack.getInstance().register(this);
        AccountManager.getInstance().setAccountUiHandler(new StudyAccountHandler(this));
        ShareApi.setShareHandler(new ShareAttachmentHandler());
        ServiceConfigManager config = ServiceConfigManager.getInstance(this);
        config.loadCachedServiceConfig();
        config.fetchServiceConfig();
        // Rights and recent items are loaded only for a signed-in account; without one, the login
        // page opens instead.
        if (AccountManager.getInstance().getCurrentAccount() != null) {
            RightsManager.getInstance(this).loadRights();
            RecentResourceManager.getInstance().syncRecent(this);
        } else {
            AccountManager.getInstance().openLoginPage();
        }
    }
}
