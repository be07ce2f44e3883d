// Stand-in for the outside HTTP client (com.bytedance.sdk.adnet.game.http) that app.net adapts: a GET request.
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

public class OkGetBuilder extends NetBuilder {

    @Override
    protected String method() {
        return "GET";
    }
}
