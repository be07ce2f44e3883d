/*
 * Contract for a key-value parameter store grouped into DetectionIdGroup entries; the SDK
 * parameter list screen shows what getAllParams returns.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.in;

import com.ss.union.game.sdk.core.base.debug.automatic_detection.model.DetectionIdGroup;

import java.util.List;

public interface ILGDetectionParams {

    /**
     * 获取所有参数
     */
    List<DetectionIdGroup> getAllParams();

    /**
     * 获取指定参数
     */
    DetectionIdGroup getParameterByKey(String key);

    /**
     * 插入参数
     */
    void insertParams(String key, String value);
}
