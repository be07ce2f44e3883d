package com.bytedance.applog;

/**
 * Stand-in for the device-registration SDK's OAID observer (see AppLog).
 */
public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public String id;
    }
}
