/*
 * Calls a ContentProvider method through an unstable client, retrying while the provider is
 * unavailable. The client is released in a finally block. It returns null when no client is
 * obtained or the remote call throws.
 */
package app.provider.compat;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

/**
 * 通过 unstable ContentProviderClient 调用 ContentProvider，获取失败时重试
 */
public class ProviderClientHelper {
	private static final String LOG_TAG = "ContentProviderCompat";

	public static Bundle call(Context context, Uri uri, String method,
			String arg, Bundle extras) {
		ContentProviderClient client = acquireClient(context, uri);
		if (client == null)
			return null;
		Bundle result = null;
		try {
			result = client.call(method, arg, extras);
		} catch (RemoteException exc) {
			exc.printStackTrace();
		} finally {
			releaseClient(client);
		}
		return result;
	}

	private static ContentProviderClient getClient(Context context, Uri uri) {
		return context.getContentResolver().acquireUnstableContentProviderClient(uri);
	}

	public static ContentProviderClient acquireClient(Context context, Uri uri) {
		ContentProviderClient client = getClient(context, uri);
		int i = 0;
		if (client == null) {
			// After the first attempt it retries up to five times, 100 ms apart: at most six tries
			// and about half a second of sleep on the calling thread.
			while (i < 5 && client == null) {
				SystemClock.sleep(100);
				i++;
				client = getClient(context, uri);
			}
		}
		return client;
	}

	public static void releaseClient(ContentProviderClient client) {
		if (client == null)
			return;
		try {
			// close is used on API 24 and later and release on older versions; any exception is
			// ignored.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				client.close();
			} else {
				client.release();
			}
		} catch (Exception ex) {
		}
	}
}
