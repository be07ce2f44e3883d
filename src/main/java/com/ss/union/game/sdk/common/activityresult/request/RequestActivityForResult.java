/*
 * Request that starts an activity for its result from a given fragment, with an optional options
 * bundle. As a Parcelable it writes the intent first and then the options, and the private parcel
 * constructor reads them back in that same order. This lets the result fragment store it in its
 * arguments and restore it. Launching simply forwards the intent, request code and options to the
 * fragment's startActivityForResult.
 */
package com.ss.union.game.sdk.common.activityresult.request;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RequestActivityForResult implements Request {

    /**
     * Used by Bundle.getParcelable to rebuild the request when the fragment restores its
     * arguments.
     */
    public static final Creator<RequestActivityForResult> CREATOR = new Creator<RequestActivityForResult>() {
        @Override
        public RequestActivityForResult createFromParcel(Parcel in) {
            return new RequestActivityForResult(in);
        }

        @Override
        public RequestActivityForResult[] newArray(int size) {
            return new RequestActivityForResult[size];
        }
    };
    private final Intent intent;
    @Nullable
    private Bundle options;

    public RequestActivityForResult(Intent intent, @Nullable Bundle options) {
        this.intent = intent;
        this.options = options;
    }

    /**
     * Read order must match writeToParcel: intent first, then options. A null options bundle comes
     * back as null.
     */
    private RequestActivityForResult(Parcel parcel) {
        this((Intent) parcel.readParcelable(Intent.class.getClassLoader()),
                (Bundle) parcel.readParcelable(Bundle.class.getClassLoader()));
    }

    @NonNull
    public Intent getIntent() {
        return intent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags pass through to both nested parcelables; the order here is what the parcel
        // constructor expects.
        dest.writeParcelable(intent, flags);
        dest.writeParcelable(options, flags);
    }

    @Override
    public void launch(Fragment fragment, int requestCode) throws Exception {
        // Runs on the host fragment so the result returns to that fragment's onActivityResult.
        fragment.startActivityForResult(intent, requestCode, options);
    }
}
