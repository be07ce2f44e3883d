// Stand-in for the outside HTTP client (com.bytedance.sdk.adnet.game.http) that app.net adapts: supplier of common params or headers.
package com.bytedance.sdk.adnet.game.http.cb;

import java.util.Map;

/**
 * Asked once per request; the client copies what it returns.
 */
public interface ICommonParam {

    Map<String, String> commonParam();
}
