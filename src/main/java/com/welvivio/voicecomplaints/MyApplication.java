/*
 * Sets up process-wide services when the app process starts: crash reporting, two speech SDK
 * initialisations, multidex, then the log directory and a greenDAO session that other code fetches
 * through the static getters. The static instance and daoSession are assigned only in onCreate and
 * init, so getInstance, getContext and getDaoSession return null if called before onCreate has
 * run. loginOut closes every activity tracked by AppManagerUtils and then starts the login screen.
 */
package com.welvivio.voicecomplaints;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.multidex.MultiDex;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.iflytek.cloud.SpeechUtility;
import com.tencent.bugly.Bugly;
import com.welvivio.voicecomplaints.greendao.DaoMaster;
import com.welvivio.voicecomplaints.greendao.DaoSession;
import com.welvivio.voicecomplaints.ui.LoginActivity;
import com.welvivio.voicecomplaints.utils.AppManagerUtils;

import java.io.File;

public class MyApplication extends Application {
    private static MyApplication instance;
    private static DaoSession daoSession;
    public int mainThreadId;
    //是否是第一次进入APP
    public static boolean first = true;

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);

        //科大讯飞语音识别
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APPID");

        // This SpeechUtility is a different class from the one above, from the com.iflytek.aipsdk
        // package, and is initialised with null parameters.
        com.iflytek.aipsdk.common.SpeechUtility.createUtility(this, null);

        MultiDex.install(this);

        init();
    }

    private void init() {
        // onCreate runs on the main thread, so this records the main thread's kernel thread id.
        mainThreadId = android.os.Process.myTid();

        String dir = null;
        // Uses a "langyue" folder at the external storage root when storage is mounted and the
        // app's external cache dir exists; otherwise it uses a "langyue" folder under the external
        // cache dir.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Utils.getApp().getExternalCacheDir() != null) {
            dir = Environment.getExternalStorageDirectory() + File.separator + "langyue" + File.separator;
        } else {
            dir = getExternalCacheDir() + File.separator + "langyue" + File.separator;
        }
        //设置日志保存的路径
        LogUtils.getConfig().setLogSwitch(false).setLog2FileSwitch(false).setDir(dir).setBorderSwitch(false);


        //初始化数据库
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(instance, "surge-db", null);
        // Opens or creates the "surge-db" database synchronously on the main thread; greenDAO's
        // DevOpenHelper drops and recreates all tables on a schema upgrade.
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * 退出登录
     */
    public void loginOut() {
        AppManagerUtils.getInstance().finishAllActivity();
        // NEW_TASK is required because the activity is started from the Application context rather
        // than from an Activity.
        startActivity(new Intent(instance, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

}
