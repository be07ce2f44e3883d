package com.ss.union.game.sdk.core.base.component;

/**
 * Starts the services of the full init chain: device registration (attribution).
 */
public class ServiceComponent {

    public static void init() {
        // Attribution is the one service this init starts.
        AttributionComponent.init();
    }
}
