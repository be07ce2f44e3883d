package com.ss.union.game.sdk.core.base.component;

/**
 * Which optional components were set up. The short-video login is not part of this program.
 */
public class ComponentManager {

    public static boolean isTiktokInitialized() {
        // Always false, since the short-video login is absent here.
        return false;
    }
}
