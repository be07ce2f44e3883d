// Stand-in for the outside image loader (com.ss.union.game.sdk.core.glide): one image request.
package com.ss.union.game.sdk.core.glide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;

/**
 * into(view) shows the placeholder at once, fetches the bytes off the main thread through the
 * HTTP client (so adnet.redirect applies), decodes them and sets the bitmap on the main thread;
 * any failure shows the error drawable.
 */
public class RequestBuilder<TranscodeType> {

    /**
     * Unlike Glide, there is no memory or disk cache, so every into() call fetches and decodes the
     * image again on this shared pool.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Activity activity;
    private final String url;
    private Drawable placeholder;
    private Drawable error;
    private boolean centerInside;

    RequestBuilder(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public RequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    public RequestBuilder<TranscodeType> error(Drawable drawable) {
        error = drawable;
        return this;
    }

    /**
     * Glide's centerInside() transforms the bitmap itself, but this stub only sets the view's
     * scale type in into().
     */
    public RequestBuilder<TranscodeType> centerInside() {
        centerInside = true;
        return this;
    }

    /**
     * Unlike Glide, a later into() on the same view does not cancel this request, so whichever
     * fetch finishes last sets the image.
     */
    public void into(final ImageView view) {
        if (centerInside) {
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            view.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
                        } else if (error != null) {
                            view.setImageDrawable(error);
                        }
                    }
                });
            }
        });
    }

    private Bitmap fetch() {
        try {
            NetResponse<Response, NetBuilder> response = NetClient.get().url(url)
                    .enableCommonParam(false).enableCommonHeader(false).response();
            if (response.code != NetBuilder.CODE_SUCCESS) {
                if (response.data != null) {
                    response.data.close();
                }
                return null;
            }
            try {
                byte[] bytes = response.data.body().bytes();
                // Decodes at full size, whereas Glide downsamples to the target view's size.
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } finally {
                response.data.close();
            }
        } catch (Throwable t) {
            return null;
        }
    }
}
