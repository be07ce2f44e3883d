/*
 * Static lookup from reward type numbers 1 to 4 to the category name that is reported; any other
 * number gets null from SparseArray.get.
 */
package com.ss.union.game.sdk.v.ad.constants;

import android.util.SparseArray;

/**
 * 奖励品类：奖励类型编号 → 上报的品类名
 */
public class AdCategories {

    public static final SparseArray<String> CATEGORY_NAMES = new SparseArray<>();

    static {
        CATEGORY_NAMES.put(1, "道具");
        CATEGORY_NAMES.put(2, "货币");
        CATEGORY_NAMES.put(3, "体力");
        CATEGORY_NAMES.put(4, "其他");
    }
}
