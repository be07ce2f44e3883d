package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine's script bridge (the engine is not part of this repository): keeps the
 * scripts handed to it in order and prints each; no script engine runs.
 */
public class Cocos2dxJavascriptJavaBridge {

    private static final List<String> SCRIPTS = new ArrayList<>();

    public static synchronized int evalString(String script) {
        SCRIPTS.add(script);
        System.out.println("JS <- " + script);
        // Always 1 here, with no script run; Cocos2d-x's evalString is native and runs the script
        // in its JS engine.
        return 1;
    }

    public static synchronized List<String> evaluated() {
        return new ArrayList<>(SCRIPTS);
    }
}
