/*
 * Receives the confirm and cancel button callbacks of the update prompt.
 */
package com.ss.union.game.sdk.core.update.listener;

public interface UpdateListener {
    /**
     * 更新按钮的回调
     */
    void onConfirm();
    
    /**
     * 取消按钮的回调
     */
    void onCancel();
}
