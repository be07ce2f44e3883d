// Stand-in for the outside HTTP client (com.bytedance.sdk.adnet.game.http) that app.net adapts: a HEAD request (no body is read).
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

public class OkHeadBuilder extends NetBuilder {

    @Override
    protected String method() {
        return "HEAD";
    }
}
