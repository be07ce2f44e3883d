/*
 * Plain mutable holders that VAppApi fills from voucher responses; fields the response omits keep
 * their Java defaults.
 */
package com.ss.union.game.sdk.core.vapp;

import java.util.ArrayList;
import java.util.List;

/**
 * 代金券接口的数据
 */
public class VAppModels {

    /**
     * 用户持有的工具，id 1 为广告卷
     */
    public static class UserInfo {
        /**
         * Starts as an empty list, so callers can iterate without a null check even when the
         * response had no tools.
         */
        public List<ToolEntry> tools = new ArrayList<>();
    }

    public static class ToolEntry {
        public int id;
        public int count;
    }

    /**
     * 消耗工具后的剩余数量
     */
    public static class ToolConsumeResult {
        public int toolId;
        public int remainCount;
    }
}
