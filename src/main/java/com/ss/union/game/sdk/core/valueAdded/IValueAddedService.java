/*
 * Declares the value-added entry points: opening a browser page, checking text for blocked words
 * and registering a deeplink callback.
 */
package com.ss.union.game.sdk.core.valueAdded;

import com.ss.union.game.sdk.core.valueAdded.callback.IDeeplinkInnerCallback;

public interface IValueAddedService {
    void startBrowser(String url);

    int verifySensitiveWords(String targetString);

    void registerDeeplinkInnerCallback(IDeeplinkInnerCallback deeplinkInnerCallback);
}
