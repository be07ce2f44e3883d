package com.bytedance.gameprotect;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the content-check SDK's chat check (see GameProtect): a text passes (1) unless it
 * contains a word of a small local list (0).
 */
public class ContentVerifier {

    private static final ContentVerifier INSTANCE = new ContentVerifier();
    private static final List<String> BLOCKED_WORDS = Arrays.asList("赌博", "毒品", "色情");

    private ContentVerifier() {
    }

    public static ContentVerifier getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public int verifyChatContent(String content) {
        if (content != null) {
            for (String word : BLOCKED_WORDS) {
                if (content.contains(word)) {
                    return 0;
                }
            }
        }
        return 1;
    }
}
