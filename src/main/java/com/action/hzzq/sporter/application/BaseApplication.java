package com.action.hzzq.sporter.application;

import android.app.Application;
import android.content.Context;

import com.action.hzzq.sporter.crash.CrashHandler;
import com.action.hzzq.sporter.greendao.DaoMaster;
import com.action.hzzq.sporter.greendao.DaoSession;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The app's Application: installs the crash handler, initializes Fresco and holds the one
 * greenDAO session that every database helper uses.
 */
public class BaseApplication extends Application {

    private static final String DB_NAME = "sporter-db";

    /**
     * Set in onCreate; PushReceiver reads it to tell whether the app process is running.
     */
    public static BaseApplication baseApplication;

    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // The crash handler chains to the default handler it finds, so it is started first.
        CrashHandler.start();
        baseApplication = this;
        Fresco.initialize(this);
    }

    /**
     * Opens the database on the first call and returns the same session afterwards.
     */
    public static DaoSession getDaoSession(Context context) {
        // The application context keeps the open helper from holding on to an activity. greenDAO's
        // DevOpenHelper drops and recreates every table when the schema version rises, so stored
        // rows do not survive such an upgrade.
        if (daoSession == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null);
            DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }
}
