/*
 * Declares a service to close device info collection and to query device privacy info, each
 * reporting through its callback.
 */
package com.ss.union.game.sdk.core.deviceInfo.in;

import com.ss.union.game.sdk.core.deviceInfo.callback.ICloseDeviceInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.callback.IQueryDevicePrivacyInfoCallback;

public interface IDeviceInfoService {
    void closeDeviceInfo(ICloseDeviceInfoCallback iCloseDeviceInfoCallback);

    void queryDevicePrivacyInfo(IQueryDevicePrivacyInfoCallback iQueryDevicePrivacyInfoCallback);
}
