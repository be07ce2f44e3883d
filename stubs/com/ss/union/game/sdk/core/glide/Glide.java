// Stand-in for the outside image loader (com.ss.union.game.sdk.core.glide): loads an image URL into an ImageView.
package com.ss.union.game.sdk.core.glide;

import android.app.Activity;
import android.graphics.drawable.Drawable;

/**
 * Entry point: Glide.with(activity).load(url)...into(imageView).
 */
public class Glide {

    private final Activity activity;

    private Glide(Activity activity) {
        this.activity = activity;
    }

    public static Glide with(Activity activity) {
        return new Glide(activity);
    }

    public RequestBuilder<Drawable> load(String url) {
        return new RequestBuilder<>(activity, url);
    }
}
