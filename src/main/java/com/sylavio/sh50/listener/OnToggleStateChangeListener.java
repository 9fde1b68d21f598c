/*
 * Single callback that delivers the new toggle state as a boolean.
 */
package com.sylavio.sh50.listener;

/**
 * 开关状态变化时回调
 */
public interface OnToggleStateChangeListener {
    void onToggleStateChange(boolean state);
}
