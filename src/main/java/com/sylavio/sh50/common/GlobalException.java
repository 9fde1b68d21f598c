/*
 * Process-wide handler for uncaught exceptions. init saves the current default handler and
 * installs this one in its place. Each uncaught throwable is then reported to the analytics agent
 * as a process kill, logged with its stack trace, and passed on to the saved handler if there was
 * one.
 */
package com.sylavio.sh50.common;

import android.content.Context;
import android.util.Log;

import com.sylavio.sh50.App;
import com.umeng.analytics.MobclickAgent;

/**
 * Note:
 * 程序全局异常处理
 */
public class GlobalException implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "GLOBAL_EXCETION";

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        MobclickAgent.onKillProcess(App.getInstance());
        Log.e(TAG, String.valueOf(throwable.getMessage()));
        throwable.printStackTrace();
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    public void init(Context context) {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
}
