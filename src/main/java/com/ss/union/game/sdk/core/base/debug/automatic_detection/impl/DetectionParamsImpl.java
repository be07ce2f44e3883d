/*
 * Keeps a list of labelled id groups for the debug detection tools as a lazily created singleton.
 * On construction it fills in default entries from app, device and login config, each through
 * insertParams. insertParams appends the value to an existing group with the same key or adds a
 * new group. getParameterByKey returns the first group whose key matches. Nothing is inserted
 * unless the app config is in debug mode.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.impl;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.model.DetectionIdGroup;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.in.ILGDetectionParams;
import com.ss.union.game.sdk.core.applog.AppLogManager;

import app.common.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * @description ILGDetectionParams接口的实现类
 */
public class DetectionParamsImpl implements ILGDetectionParams {
    /**
     * Groups in insertion order; getAllParams hands out this list itself rather than a copy.
     */
    private List<DetectionIdGroup> params = new ArrayList<>();

    private DetectionParamsImpl() {
        // Defaults are gathered once, when the singleton is first created; if debug mode is off at
        // that moment, they are never added later.
        insertDefaultParams();
    }

    private static class InstanceHolder {
        static DetectionParamsImpl instance = new DetectionParamsImpl();
    }

    public static DetectionParamsImpl getInstance() {
        return InstanceHolder.instance;
    }

    private void insertDefaultParams() {
        if (!isDebug()) {
            return;
        }
        insertParams("游戏名称", ConfigManager.AppConfig.appName());
        insertParams("游戏包名", AppContext.getContext().getPackageName());
        insertParams("设备ID", AppLogManager.getInstance().getDid());
        insertParams("渠道", ConfigManager.AppConfig.appChannel());
        insertParams("归一化id", AppIdManager.secretAppId());
        insertParams("深度转化id", AppIdManager.apAppID());
        insertParams("深度转化URL Schema", ConfigManager.AppConfig.appLogSchema());
        insertParams("穿山甲appId", AppIdManager.adAppID());
        String loginType;
        // The first matching login mode wins; when none of the three flags is set, the type still
        // reads 无账号.
        if (ConfigManager.LoginConfig.isSilentLogin()) {
            loginType = "有账号-静默";
        } else if (ConfigManager.LoginConfig.isDialogLogin()) {
            loginType = "有账号-弹窗";
        } else if (ConfigManager.LoginConfig.isNoUserLogin()) {
            loginType = "无账号";
        } else {
            loginType = "无账号";
        }
        insertParams("当前登录类型", loginType);
        if (ConfigManager.LoginConfig.isAllowGuestLoginSwitch()) {
            insertParams("cp是否允许游客登录", "是");
        } else {
            insertParams("cp是否允许游客登录", "否");
        }
        // The six carrier credentials are added only when the first app id is non-empty, and they
        // are read in pairs per carrier.
        if (!TextUtils.isEmpty(ConfigManager.LoginConfig.oneKeyCMAppID())) {
            insertParams("移动appId", ConfigManager.LoginConfig.oneKeyCMAppID());
            insertParams("移动appKey", ConfigManager.LoginConfig.getOneKeyCMAppKey());
            insertParams("联通appKey", ConfigManager.LoginConfig.oneKeyCUAppID());
            insertParams("联通appSecret", ConfigManager.LoginConfig.getOneKeyCUAppKey());
            insertParams("电信appKey", ConfigManager.LoginConfig.oneKeyCTAppID());
            insertParams("电信appSecret", ConfigManager.LoginConfig.getOneKeyCTAppKey());
        }

    }

    private boolean isDebug() {
        return ConfigManager.AppConfig.isDebug();
    }

    @Override
    public List<DetectionIdGroup> getAllParams() {
        return params;
    }

    @Override
    public DetectionIdGroup getParameterByKey(String key) {
        // Linear scan; returns null when no group has this key, and callers must handle that.
        for (DetectionIdGroup param : params) {
            if (param.key.equals(key)) {
                return param;
            }
        }
        return null;
    }

    @Override
    public void insertParams(String key, String id) {
        if (!isDebug()) {
            return;
        }
        // A key-only group is built to probe the list; whether it matches an existing group
        // depends on DetectionIdGroup's equality.
        DetectionIdGroup param = new DetectionIdGroup();
        param.key = key;
        if (params.contains(param)) {
            // 已存在同 key 的参数，向其追加 id
            for (DetectionIdGroup group : params) {
                if (group.key.equals(key)) {
                    group.addId(id);
                    break;
                }
            }
        } else {
            // A new key gets its first id and goes to the end of the list, so getAllParams keeps
            // insertion order.
            param.addId(id);
            params.add(param);
        }
    }
}
