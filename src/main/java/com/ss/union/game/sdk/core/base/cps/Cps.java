/*
 * Loads the CPS channel configuration once, from an asset read while the singleton is built, and
 * answers lookups against it. The asset may be plain or encrypted JSON. If it names a simpleCps
 * channel, only that channel is recorded and injection stays off. Otherwise the whole object goes
 * to CpsParamsParser and injection turns on. Any failure is logged and leaves the empty default
 * parser, so isEnable stays false.
 */
package com.ss.union.game.sdk.core.base.cps;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.common.util.AppContext;
import app.common.util.SdkParamsCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * CPS替换参数类
 */
public class Cps implements ICpsInject {
    /**
     * 是否简单的CPS渠道，直接替换的那种
     */
    private boolean mIsSimpleCpsChannel = false;
    /**
     * 简单CPS的渠道号
     */
    private String mSimpleCpsChannel = "";
    /**
     * Set only after a full parameter parse succeeds. Simple channels and failed loads leave it
     * false, and it gates ad lookups and push checks.
     */
    private boolean mEnableInject = false;

    private static volatile Cps instance;

    /**
     * Starts as an empty parser, so lookups find empty maps instead of failing when no config was
     * parsed.
     */
    private CpsParamsParser cpsParamsParser = new CpsParamsParser();

    Cps() {
        init();
    }


    /**
     * Double-checked lazy init; the field is volatile, so other threads see the built object.
     */
    public static Cps getInstance() {
        if (instance == null) {
            synchronized (Cps.class) {
                if (instance == null) {
                    instance = new Cps();
                }
            }
        }
        return instance;
    }


    private void init() {
        long startTime = System.currentTimeMillis();
        Context context = AppContext.getContext();
        initFromAssets(context);
        CpsLog.d("CPS初始化耗时：" + (System.currentTimeMillis() - startTime) + "ms");
    }

    /**
     * assets目录的文件名
     */
    private final static String fileName = "lg-cps-sdk-services.json";

    /**
     * 内容不是明文JSON时先解密再解析
     */
    private static JSONObject decrypt(String content) throws Exception {
        try {
            return new JSONObject(content);
        } catch (Exception e) {
            // Reached only when the content is not valid JSON. If decryption or the second parse
            // fails, the exception passes up to initFromAssets.
            content = SdkParamsCipher.decrypt(content);
            CpsLog.d("解析sdk参数成功");
            return new JSONObject(content);
        }
    }

    /**
     * 初始化简单CPS投放，直接更换合作方渠道号
     */
    private boolean fastSimpleCpsInit(JSONObject jsonObject) {
        String channel = jsonObject.optString("simpleCps");
        if (!TextUtils.isEmpty(channel)) {
            //如果是简单CPS更换渠道号
            mIsSimpleCpsChannel = true;
            mSimpleCpsChannel = channel;
        }
        return mIsSimpleCpsChannel;
    }


    /**
     * 从assets文件夹读取文件
     */
    private boolean initFromAssets(Context context) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            String jsonContent = inputStream2Str(inputStream);
            JSONObject jsonObject = decrypt(jsonContent);
            // A simple channel returns here before the parser is replaced, so its adParams and
            // cpSelfParams stay empty.
            if (fastSimpleCpsInit(jsonObject)) {
                CpsLog.d("初始化cps配置成功", "简单的CPS渠道");
                return true;
            }
            cpsParamsParser = new CpsParamsParser(jsonObject);
            mEnableInject = true;

            CpsLog.d("初始化cps配置成功", "换参数的CPS渠道");
        } catch (Exception e) {
            CpsLog.d("初始化cps配置失败，若未接入cps渠道可忽略此异常", Log.getStackTraceString(e), e);
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return true;
    }

    private static String inputStream2Str(InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        // Decoding only after all bytes are collected keeps a multi-byte UTF-8 character from
        // being split at an 8192-byte buffer edge.
        return baos.toString("UTF-8");
    }


    @Override
    public boolean isEnable() {
        return mEnableInject;
    }


    @Override
    public String getAdCpsCodeId(String oldCodeId) {
        if (!isEnable()) {
            return null;
        }
        // Also returns null when the code ID has no entry in the ad map.
        return cpsParamsParser.adParams.get(oldCodeId);
    }


    @Override
    public String cpReplace(String key) {
        // Not gated by isEnable: with no parsed config the map is empty and every key fails.
        String value = cpsParamsParser.cpSelfParams.get(key);
        if (TextUtils.isEmpty(value)) {
            // When CPS logging is on, forceE throws first with the same message; otherwise the
            // next line throws.
            CpsLog.forceE("cp替换三方sdk参数失败:" + "参数=" + key);
            throw new RuntimeException("cp替换三方sdk参数失败:" + "参数=" + key);
        }
        CpsLog.d("cpReplace替换参数: " + "参数" + key + "====>" + value);
        return value;
    }


    @Override
    public boolean isPushEnable() {
        // Without an active CPS config, push is reported as available. With one, it follows
        // whether the config had a non-empty push object.
        if (!isEnable()) {
            return true;
        } else {
            CpsLog.d("cps有push： " + cpsParamsParser.hasPush);
            return cpsParamsParser.hasPush;
        }
    }


    @Override
    public boolean isSimpleCpsChannel() {
        return mIsSimpleCpsChannel;
    }
}
