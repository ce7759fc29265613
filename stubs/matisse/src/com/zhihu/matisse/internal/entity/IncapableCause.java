// Stand-in for com.zhihu.matisse.internal.entity.IncapableCause (the picker library is not served):
// why a filter refused an image, and whether the picker tells it in a toast or a dialog.
package com.zhihu.matisse.internal.entity;

public class IncapableCause {
    public static final int TOAST = 0;
    public static final int DIALOG = 1;

    public final int form;
    public final String message;

    /**
     * Matisse's class also has titles, a NONE form and handleCause.
     */
    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }
}
