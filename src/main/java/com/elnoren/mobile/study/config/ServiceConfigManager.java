/*
 * Turns a server-sent app config into process-wide feature switches. fetchServiceConfig requests
 * the config. On success it caches the app-config part as JSON in preferences and applies it.
 * loadCachedServiceConfig reapplies that cached copy without a network call, and
 * clearServiceConfig deletes it and switches every feature back on. Applying sets each
 * FeatureFlags field from a matching "no" value and then posts a ServiceConfigChangedEvent, so the
 * static flags are the state shared with the rest of the app.
 */
package com.elnoren.mobile.study.config;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elnoren.library.network.HttpClient;
import com.elnoren.library.network.Resource;
import com.elnoren.mobile.common.BaseManager;
import com.elnoren.mobile.study.api.Data;
import com.elnoren.mobile.study.api.ServiceConfigApi;
import com.elnoren.mobile.study.bean.ServerConfig;
import com.elnoren.mobile.study.bean.ServiceAppConfig;
import com.elnoren.mobile.study.event.ServiceConfigChangedEvent;
import com.elnoren.mobile.util.SpUtil;
import com.fanzhou.FeatureFlags;
import com.fanzhou.common.GsonHolder;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class ServiceConfigManager extends BaseManager {

    private static ServiceConfigManager instance;

    public final static String SERVICE_CONFIG_KEY = "sp_service_config";

    private static final String RIGHTS_KEY = "rights";

    protected ServiceConfigManager(Context context) {
        super(context);
    }

    /**
     * The instance is built on first call with the application context, so the manager never holds
     * on to an activity.
     */
    public static ServiceConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    public void fetchServiceConfig() {
        HttpClient.getInstance()
                .baseUrl("http://learn.example/")
                .create(ServiceConfigApi.class)
                .getServiceConfig()
                .observeForever(new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        onConfigResult((Resource<Data<ServerConfig>>) o);
                    }

                    public void onConfigResult(@Nullable Resource<Data<ServerConfig>> source) {
                        // Only a successful response with non-null config data reaches the cache.
                        // A failure leaves both the stored copy and the current flags unchanged.
                        if (source.isSuccess()) {
                            ServerConfig config = source.data.getData();
                            if (config != null) {
                                cacheServiceConfig(config.getAppconfig());
                            }
                        }
                    }
                });
    }

    private void cacheServiceConfig(ServiceAppConfig config) {
        // A response without an app-config section changes nothing, neither the cache nor the
        // flags.
        if (config == null) {
            return;
        }
        Gson gson = GsonHolder.getGson();
        SpUtil.putString(context, SERVICE_CONFIG_KEY,
                !(gson instanceof Gson) ? gson.toJson(config) : NBSGsonInstrumentation.toJson(gson, config));
        // The copy is stored before it is applied, so a later loadCachedServiceConfig reproduces
        // exactly these flags.
        applyServiceConfig(config);
    }

    /**
     * Unlike applyServiceConfig, this posts no ServiceConfigChangedEvent, so listeners only see
     * the reset when they next read the flags.
     */
    public void clearServiceConfig() {
        SpUtil.remove(context, SERVICE_CONFIG_KEY);
        //默认开启所有功能模块
        FeatureFlags.moneyEnabled = true;
        FeatureFlags.notesEnabled = true;
        FeatureFlags.noteRecommendEnabled = true;
        FeatureFlags.circleEnabled = true;
        FeatureFlags.newChatGroupEnabled = true;
        FeatureFlags.newCircleEnabled = true;
        FeatureFlags.noticeEnabled = true;
        FeatureFlags.subsEnabled = true;
        FeatureFlags.newTeamEnabled = true;
    }

    public void loadCachedServiceConfig() {
        String cached = SpUtil.getString(context, SERVICE_CONFIG_KEY, "");
        // An empty string is the read default, so a missing key and an empty stored value both
        // skip loading and leave the flags as they are.
        if (!TextUtils.isEmpty(cached)) {
            Gson gson = GsonHolder.getGson();
            ServiceAppConfig config =
                    !(gson instanceof Gson) ? gson.fromJson(cached, ServiceAppConfig.class) : NBSGsonInstrumentation.fromJson(gson, cached,
                            ServiceAppConfig.class);
            // A null parse result is ignored rather than applied, so no flag is touched.
            if (config != null) {
                applyServiceConfig(config);
            }
        }
    }

    public void applyServiceConfig(ServiceAppConfig config) {
        // A feature is turned off only when its "no" value is exactly 1. For example, getNoMoney()
        // of 1 gives moneyEnabled false, while 0 or any other number gives true.
        FeatureFlags.moneyEnabled = config.getNoMoney() != 1;
        FeatureFlags.notesEnabled = config.getNoNotes() != 1;
        FeatureFlags.noteRecommendEnabled = config.getNoNoteRecommend() != 1;
        FeatureFlags.circleEnabled = config.getNoCircle() != 1;
        FeatureFlags.newChatGroupEnabled = config.getNoNewChatGroup() != 1;
        FeatureFlags.newCircleEnabled = config.getNoNewCircle() != 1;
        FeatureFlags.noticeEnabled = config.getNoNotice() != 1;
        FeatureFlags.subsEnabled = config.getNoSubs() != 1;
        FeatureFlags.newTeamEnabled = config.getNoNewTeam() != 1;
        // The event is posted only after all nine flags are set, so subscribers never see a
        // half-applied config.
        EventBus.getDefault().post(new ServiceConfigChangedEvent());
    }
}
