/*
 * Application singleton that tracks the activities registered with it and writes crashes to a
 * file. onCreate stores the instance and installs itself as the default uncaught-exception
 * handler, remembering the previous handler so crashes can be passed on to it. addActivity and
 * deleteActivity keep the list of open screens, and exit finishes them newest first before ending
 * the process.
 */
package com.telnovel.carlcare;

import android.app.Activity;
import android.app.Application;

import com.telnovel.util.FileUtils;

import java.util.LinkedList;
import java.util.List;

public class CarlcareApplication extends Application implements Thread.UncaughtExceptionHandler {
    /**
     * Null until onCreate runs, so callers of getInstance depend on the Application having been
     * created first.
     */
    private static CarlcareApplication mInstance = null;
    // 使用LinkedList管理Activity
    private List<Activity> mActivityList = new LinkedList<Activity>();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static CarlcareApplication getInstance() {
        return mInstance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The crash is written to a file first, then handed to the previous handler so the usual
        // crash handling still runs.
        FileUtils.saveCrashInfo2File(ex);
        if (mDefaultHandler != null && ex != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    //添加界面到列表
    public void addActivity(Activity activity) {
        if (mActivityList != null) {
            mActivityList.add(activity);
        }
    }
    //从列表中移除对应界面
    public void deleteActivity(Activity activity) {
        if(activity == null || mActivityList == null || mActivityList.size() <= 0) {
            return;
        }
        int total = mActivityList.size();
        // Searches from newest to oldest and removes only the first identical reference found, so
        // when an entry is duplicated its older copy stays.
        for(int i=total-1;i>= 0;--i) {
            Activity item =mActivityList.get(i);
            if(item != null && item == activity){
                mActivityList.remove(i);
                return;
            }
        }
    }
   //关闭所有列表中的界面
    public void exit() {
        if (mActivityList != null && mActivityList.size() > 0) {
            int total = mActivityList.size();
            for (int i=total-1 ;i >=0;--i) {
                Activity activity = mActivityList.get(i);
                if (activity != null) {
                    activity.finish();
                }
            }
            // Reached only when the list has entries; with an empty list, exit neither finishes
            // anything nor ends the process.
            System.exit(0);
        }
    }
}
