package standin.adhost;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import buyout.chapterad.ChapterAdService;

/**
 * Stand-in for the ad host app's provider (content://com.playgame.havefun.provider; the host app is not
 * part of this repository): answers the game's ad-config request through the game's binder and
 * hands out the host's package and version.
 */
public class AdHostProvider extends ContentProvider {

    public static final String AUTHORITY = "com.playgame.havefun.provider";

    /**
     * The marks the host puts into the game's application meta-data when it runs the game.
     */
    public static Bundle containerMarks() {
        Bundle marks = new Bundle();
        marks.putString("danjuan_virtual_machine_mark", "com.bd.ad.v.game.center");
        marks.putBoolean("is_support_chapter_ad", true);
        return marks;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"MmyBuyOutGameAdProvider".equals(method)) {
            return null;
        }
        if ("requestADCfgInfo".equals(arg) && extras != null) {
            try {
                ChapterAdService game = ChapterAdService.AdResultStub.asInterface(extras.getBinder("GameBinder"));
                game.sendPair(0, "ok", "{\"pkg\":\"" + extras.getString("PkgName") + "\",\"ad\":\"reward\"}");
            } catch (RemoteException e) {
                return null;
            }
            return null;
        }
        if ("requestAPPInfo".equals(arg)) {
            Bundle info = new Bundle();
            info.putString("mmy_app_packagename", "com.playgame.havefun");
            info.putInt("mmy_app_versioncode", 100);
            info.putString("mmy_app_versionname", "1.0.0");
            return info;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
