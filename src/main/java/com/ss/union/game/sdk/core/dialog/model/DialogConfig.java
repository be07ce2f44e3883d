/*
 * Holds the text and behaviour options for one dialog. Chained setters fill it, and each returns
 * this, for example new DialogConfig().setTitle(t).setCancelable(true). Plain getters read the
 * values back. It is Serializable and holds only String and boolean fields, so the whole config
 * can be serialized as one object.
 */
package com.ss.union.game.sdk.core.dialog.model;

import java.io.Serializable;

public class DialogConfig implements Serializable {
    /**
     * Text fields stay null until set; nothing supplies a default.
     */
    private String title;
    private String message;
    private String cancelText;
    private String confirmText;
    /**
     * All three flags default to false, so they read false unless a setter is called.
     */
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private boolean showCloseButton;

    public DialogConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogConfig setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogConfig setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogConfig setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public DialogConfig setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public DialogConfig setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public DialogConfig setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        return this;
    }

    public boolean isShowCloseButton() {
        return this.showCloseButton;
    }
}
