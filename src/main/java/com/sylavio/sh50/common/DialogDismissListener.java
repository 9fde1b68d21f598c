package com.sylavio.sh50.common;

/**
 * Note:
 * dialog消失监听
 */
public interface DialogDismissListener {

    /**
     * 当dialog被dismiss时调用
     */
    void onDismiss();

}
