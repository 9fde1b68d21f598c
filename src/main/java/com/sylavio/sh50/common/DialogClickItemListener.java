package com.sylavio.sh50.common;

/**
 * Note:
 * 点击dialog条目监听器
 */
public interface DialogClickItemListener<T> {

    /**
     * 条目被点击
     */
    void onItemClick(T t);

}
