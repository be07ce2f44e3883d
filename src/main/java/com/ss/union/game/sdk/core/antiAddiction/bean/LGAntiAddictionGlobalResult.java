/*
 * Error result for anti-addiction triggers; its constructor adds a localized message for errno
 * -5001 to the inherited errno-to-message map, so every instance can resolve that code.
 */
package com.ss.union.game.sdk.core.antiAddiction.bean;

import app.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.errors.ErrorMessages;

public class LGAntiAddictionGlobalResult extends ErrorMessages {
    public static final int ERRNO_TEENAGER_ONLINE_TIME_LIMITED = -5001;

    public int canPlayTime = 0;
    public boolean autoPopup;

    public LGAntiAddictionGlobalResult() {
        map.put(ERRNO_TEENAGER_ONLINE_TIME_LIMITED,
                ResourceUtils.getString("lg_tt_ss_anti_addi_real_name_teenager"));
    }
}
