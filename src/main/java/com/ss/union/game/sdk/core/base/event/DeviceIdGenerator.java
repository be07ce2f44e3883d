/*
 * Yields two device identifiers: an open id, which is ANDROID_ID when it looks usable and
 * otherwise a random hex value, and a client id made from a random UUID. Each fallback id is first
 * looked up in SharedPreferences. If none is cached, a fresh value goes through loadOrSaveUdidFile
 * and a file on external storage, where a valid id already in the file wins over the new one. The
 * chosen id is then cached in preferences, so later calls return it without touching the file.
 */
package com.ss.union.game.sdk.core.base.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.channels.FileLock;
import java.security.SecureRandom;
import java.util.UUID;

class DeviceIdGenerator {
    private static final String OPENUDID_KEY = "openudid";
    private static final String CLIENTUDID_KEY = "clientudid";
    private static final int MIN_UDID_LENGTH = 13;
    private static final int MAX_UDID_LENGTH = 128;
    private static final String OPENUDID_FILE = "game_openudid.dat";
    private static final String CLIENTUDID_FILE = "game_clientudid.dat";
    private static final String PREFS_NAME = "game_snssdk_openudid";

    @SuppressLint({"TrulyRandom", "HardwareIds"})
    public static synchronized String getOpenUdid(Context context) {
        String udid = null;
        try {
            udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            EventLogger.logWarning("exception when getting ANDROID_ID: ", e);
        }
        try {
            if (isBadAndroidId(udid)) {
                SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                String openudid = preferences.getString(OPENUDID_KEY, null);
                if (!isValidUdid(openudid)) {
                    SecureRandom secureRandom = new SecureRandom();
                    openudid = new BigInteger(64, secureRandom).toString(16);
                    if (openudid.charAt(0) == '-') {
                        openudid = openudid.substring(1);
                    }
                    // Short values are padded with leading 'F' characters: "3fa9c" (5 chars) gets
                    // 13 - 5 = 8 of them, giving "FFFFFFFF3fa9c", which is long enough for
                    // isValidUdid.
                    int len = MIN_UDID_LENGTH - openudid.length();
                    if (len > 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        while (len > 0) {
                            stringBuilder.append('F');
                            len--;
                        }
                        stringBuilder.append(openudid);
                        openudid = stringBuilder.toString();
                    }
                    // Runs before the preferences write so that an id another process already
                    // stored in the file replaces the new one and is the value that gets cached.
                    final String tmpid = loadOrSaveUdidFile(OPENUDID_FILE, openudid);
                    if (isValidUdid(tmpid)) {
                        openudid = tmpid;
                    }
                    //cache it to sp
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(OPENUDID_KEY, openudid);
                    editor.apply();
                }
                udid = openudid;
            }
        } catch (Exception e) {
            EventLogger.logWarning("exception when making openudid:  ", e);
        }

        return udid;
    }

    /**
     * Uses the same lookup chain with a UUID as the fresh value. A UUID string is 36 characters of
     * hex digits and dashes, so it passes isValidUdid. Any exception yields "" rather than null.
     */
    public static synchronized String getClientUdid(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String clientudid = preferences.getString(CLIENTUDID_KEY, null);
            if (!isValidUdid(clientudid)) {
                clientudid = UUID.randomUUID().toString();

                final String tmpid = loadOrSaveUdidFile(CLIENTUDID_FILE, clientudid);
                if (isValidUdid(tmpid)) {
                    clientudid = tmpid;
                }

                // cache it to sp
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(CLIENTUDID_KEY, clientudid);
                editor.apply();
            }
            return clientudid;
        } catch (Exception e) {
            EventLogger.logWarning("exception when making client_udid: ", e);
            return "";
        }
    }

    /**
     * Accepts 13 to 128 characters, each a hex digit in either case or '-'. For example,
     * "FFFFFFFF3fa9c" passes, while null, a 12-character string or any string containing 'g'
     * fails.
     */
    private static boolean isValidUdid(String udid) {
        if (udid == null) return false;
        final int len = udid.length();
        if (len < MIN_UDID_LENGTH || len > MAX_UDID_LENGTH) return false;

        for (int i = 0; i < len; i++) {
            char c = udid.charAt(i);
            if ((c < '0' || c > '9')
                    && (c < 'a' || c > 'f')
                    && (c < 'A' || c > 'F')
                    && c != '-') {
                return false;
            }
        }
        return true;
    }

    /**
     * Rejects null, one fixed value and anything under 13 characters; unlike isValidUdid it does
     * not check which characters are used.
     */
    private static boolean isBadAndroidId(String androidId) {
        return androidId == null ||
                androidId.equals("9774d56d682e549c") ||
                androidId.length() < MIN_UDID_LENGTH; // if length < MIN_UDID_LENGTH, it's invalid.
    }

    /**
     * Returns a valid id already in the shared file, or writes openudid there and returns it.
     * Unmounted storage, a directory that cannot be created, or any exception returns openudid
     * unchanged, so a non-null argument always gives a non-null result.
     */
    private static String loadOrSaveUdidFile(String fileName, String openudid) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return openudid;
        }
        File external_cache_dir = Environment.getExternalStorageDirectory();
        String cacheDir = external_cache_dir.getPath() + "/Android/data/com.snssdk.api/cache";
        String cachePath = cacheDir + "/" + fileName;

        RandomAccessFile file = null;
        FileLock lock = null;
        String cachedId = null;

        try {
            File dir = new File(cacheDir);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return openudid;
                }
            }
            File fileLoad = new File(cachePath);
            file = new RandomAccessFile(fileLoad, "rwd");
            // The exclusive lock on the channel serialises the read, check and write against other
            // processes using the same file; it is released in the finally block before the file
            // is closed.
            lock = file.getChannel().lock();
            if (fileLoad.isFile()) {
                final byte[] buffer = new byte[MAX_UDID_LENGTH + 1];
                // Reads one byte past the maximum. A result of 0 or -1 means an empty file and 129
                // means oversized content; both fall through to overwriting. Only 1 to 128 bytes
                // are decoded and validated.
                final int length = file.read(buffer, 0, MAX_UDID_LENGTH + 1);
                if (length > 0 && length < MAX_UDID_LENGTH + 1) {
                    cachedId = new String(buffer, 0, length, "UTF-8");
                    if (isValidUdid(cachedId)) {
                        return cachedId;
                    }
                }
            }

            final byte[] udidByte = openudid.getBytes("UTF-8");
            // Truncates first so a shorter id leaves no trailing bytes of older, longer content.
            file.setLength(0);
            file.write(udidByte);
            return openudid;
        } catch (Exception e) {
            EventLogger.logWarning("load openudid exception ", e);
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception e) {
                }
            }
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {
                }
            }
        }
        return openudid;
    }


}
