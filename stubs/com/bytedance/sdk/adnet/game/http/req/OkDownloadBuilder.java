// Stand-in for the outside HTTP client (com.bytedance.sdk.adnet.game.http) that app.net adapts: a GET streamed into a file.
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import java.io.File;

public class OkDownloadBuilder extends NetBuilder {

    @Override
    protected String method() {
        return "GET";
    }

    public NetResponse<File, NetBuilder> download(File file) {
        return execute(AS_FILE, file);
    }

    public void download(File file, NetCallback callback) {
        enqueue(AS_FILE, file, callback);
    }
}
