/*
 * Rewrites an ad-slot object's code ID in place by reflection, for when a CPS channel maps a
 * game's ad code to another one.
 */
package com.ss.union.game.sdk.core.base.cps;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * 广告代码位
 */
class AdSlotHelper {
    /**
     * 通过反射的方式将adSlot的codeId(旧的代码位id)替换为cps的代码位id
     * @param adSlot 广告代码位
     * @param codeId 旧的代码位
     * @param cpsCodeId cps的代码位
     */
    static void setAdSlotCodeId(Object adSlot, String codeId, String cpsCodeId) {
        // Does nothing, and logs nothing, when the slot is null or the new ID is null or empty.
        if (adSlot != null && !TextUtils.isEmpty(cpsCodeId)) {
            try {
                // Only fields declared on the slot's own class are scanned, not inherited ones.
                // The first String field equal to codeId is replaced, and the method then returns.
                Field[] fields = adSlot.getClass().getDeclaredFields();
                for (Field field : fields) {
                    field.setAccessible(true);
                    Object val = field.get(adSlot);
                    if (val instanceof String) {
                        String str = (String) val;
                        if (TextUtils.equals(codeId, str)) {
                            field.set(adSlot, cpsCodeId);
                            CpsLog.d("替换广告位id成功", "旧的广告位id:" + codeId + "=====>" + "新的广告位id:" + cpsCodeId);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                CpsLog.d("替换广告位id失败", e.getMessage());
                e.printStackTrace();
            }
            // Reached after an exception or when no field held codeId; the logged stack trace
            // shows the call site.
            CpsLog.d(Log.getStackTraceString(new Exception("替换广告位id失败")));
        }
    }
}
