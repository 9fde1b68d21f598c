/*
 * Three no-argument callbacks, one each for update, add and clear.
 */
package com.sylavio.sh50.listener;

/**
 * 用户操作（更新、添加、清除）点击监听
 */
public interface OnUserClickListener {
    void onClickUserUpdate();
    void onClickUserAdd();
    void onClickUserClear();

}
