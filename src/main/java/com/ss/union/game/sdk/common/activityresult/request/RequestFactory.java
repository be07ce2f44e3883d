/*
 * Static factory for requests; both methods build a RequestActivityForResult, with create leaving
 * the launch options null.
 */
package com.ss.union.game.sdk.common.activityresult.request;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class RequestFactory {
    private RequestFactory() {
    }

    public static Request create(Intent intent) {
        return new RequestActivityForResult(intent, null);
    }

    public static Request createWithOptions(Intent intent, @Nullable Bundle options) {
        return new RequestActivityForResult(intent, options);
    }
}
