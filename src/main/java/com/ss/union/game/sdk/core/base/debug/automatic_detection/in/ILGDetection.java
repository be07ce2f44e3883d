/*
 * Contract for the detection API: one call takes a detection type, an entrance string and a state,
 * and another hands a DetectionReport to a callback, which the detail report screen renders.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.in;

import com.ss.union.game.sdk.core.base.debug.automatic_detection.callback.DetectionCallback;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.model.DetectionReport;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;

public interface ILGDetection {

    void detection(LGDetectionConstant.DetectionType type, String entrance, LGDetectionConstant.DetectionState state);

    /**
     * 生成检测报告
     *
     * @param callback 回调
     */
    void generateDetectionReport(DetectionCallback<DetectionReport> callback);
}
