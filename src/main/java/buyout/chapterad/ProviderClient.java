/*
 * Routes every provider call to one fixed content URI, passing the block name, method and
 * parameters to ProviderClientHelper and returning its reply bundle.
 */
package buyout.chapterad;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import app.provider.compat.ProviderClientHelper;

public class ProviderClient {

    public static Bundle callProvider(Context context, String block, String method, Bundle params) {
        Uri uri = Uri.parse("content://com.playgame.havefun.provider");
        return ProviderClientHelper.call(context, uri, block, method, params);
    }
}
