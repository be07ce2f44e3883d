/*
 * Holds string constants naming event fields and contains no logic. All but
 * RESERVED_TIMESTAMP_FIELD are package-private, so only code in this package can reference them;
 * that one is public. Changing a value changes the key every user of it writes or reads.
 */
package com.ss.union.game.sdk.core.base.event;

class EventKeys {
    static final String DATETIME_KEY = "datetime";
    static final String CATEGORY_KEY = "category";              // 参数category key
    static final String TAG_KEY = "tag";                        // 参数tag key
    static final String LABEL_KEY = "label";                    // 参数label key
    static final String VALUE_KEY = "value";                    // 参数value key
    static final String EXT_VALUE_KEY = "ext_value";            // 参数ext_value key
    static final String EVENT_VALUE_KEY = "event_value";        // 参数event_value key
    static final String EVENT_TYPE_VALUE_KEY = "event_type_value";  // 参数event_type_value key
    static final String ERROR_CODE_KEY = "error_code";
    static final String LOG_ID_KEY = "logid";

    public static final String RESERVED_TIMESTAMP_FIELD = "reserved_field_time_stamp";
}
