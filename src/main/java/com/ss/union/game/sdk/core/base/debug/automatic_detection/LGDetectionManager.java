/*
 * Static entry points that return the detection API and the detection-parameter API from the
 * getInstance method of each implementation class, so callers work only with the ILGDetection and
 * ILGDetectionParams interfaces.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection;

import com.ss.union.game.sdk.core.base.debug.automatic_detection.impl.DetectionImpl;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.impl.DetectionParamsImpl;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.in.ILGDetection;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.in.ILGDetectionParams;

public class LGDetectionManager {
    /**
     * 获取自动化检测功能代码入口
     */
    public static ILGDetection getDetectionApi() {
        return DetectionImpl.getInstance();
    }

    /**
     * 获取自动化检测参数代码入口
     */
    public static ILGDetectionParams getDetectionParamsApi() {
        return DetectionParamsImpl.getInstance();
    }
}
