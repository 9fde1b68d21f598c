/*
 * Callbacks for the left and right buttons of a two-button dialog.
 */
package com.sylavio.sh50.common;

public interface DialogClickListener {

    /**
     *点击左侧按钮
     */
    void onClickLeft();

    /**
     * 点击右侧按钮
     */
    void onClickRight();

}
