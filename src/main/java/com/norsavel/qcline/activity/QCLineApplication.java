/*
 * Keeps the running Application in a static field and sets up the xUtils library once per process
 * at startup.
 */
package com.norsavel.qcline.activity;

import android.app.Application;

import org.xutils.x;

/**
 * 应用入口：初始化各类库
 */
public class QCLineApplication extends Application {
    private static QCLineApplication instance;

    public static QCLineApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line runs, getInstance returns null.
        instance = this;
        x.Ext.init(this);
    }
}
