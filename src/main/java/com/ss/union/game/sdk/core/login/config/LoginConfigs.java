/*
 * Keeps fixed login constants: three agreement page addresses, a default JSON configuration
 * string, and the LoginType enum that pairs each login method with a numeric code and a string
 * value.
 */
package com.ss.union.game.sdk.core.login.config;

public class LoginConfigs {
    // 中国移动服务协议地址
    public static final String CMCC_CONTRACT_URL = "https://wap.cmpassport.com/resources/html/contract.html";
    // 中国电信服务协议地址
    public static final String CT_AGREEMENT_URL = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
    // 中国联通服务协议地址
    public static final String CU_DISCLAIMER_URL = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
    /**
     * Default configuration with three blocks keyed cm_config, ct_config and cu_config. All three
     * are enabled with timeout_sec 3 and need_read_phone_permission 0, and only cm_config sets
     * need_data_mobile to 0. The field is public and not final, so other code can replace it.
     */
    public static String loginConfigJson = "{\n" +
            "    \"cm_config\":{\n" +
            "        \"is_enable\":1,\n" +
            "        \"need_data_mobile\":0,\n" +
            "        \"timeout_sec\":3,\n" +
            "        \"need_read_phone_permission\":0\n" +
            "    },\n" +
            "    \"ct_config\":{\n" +
            "        \"is_enable\":1,\n" +
            "        \"need_data_mobile\":1,\n" +
            "        \"timeout_sec\":3,\n" +
            "        \"need_read_phone_permission\":0\n" +
            "    },\n" +
            "    \"cu_config\":{\n" +
            "        \"is_enable\":1,\n" +
            "        \"need_data_mobile\":1,\n" +
            "        \"timeout_sec\":3,\n" +
            "        \"need_read_phone_permission\":0\n" +
            "    }\n" +
            "}";


    public enum LoginType {
        /**
         * Codes run 0 to 4 in declaration order, so each code equals the constant's ordinal.
         */
        LOGIN_TYPE_PHONE(0, "MOBILE_PHONE"),
        LOGIN_TYPE_GUEST(1, "GUEST"),
        LOGIN_TYPE_TT(2, "TOUTIAO_AUTH"),
        LOGIN_TYPE_DY(3, "DOUYIN_AUTH"),
        LOGIN_TYPE_CLOUD_PHONE(4, "APP_CLOUD_MOBILE");

        final int code;
        final String value;

        LoginType(int code, String value) {
            this.code = code;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public int getCode() {
            return code;
        }
    }
}
