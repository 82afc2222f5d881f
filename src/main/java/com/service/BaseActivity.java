/*
 * Starts AppStatusService when the app leaves the screen and stops it when any subclass comes back
 * to the front. notifyShowing is static, so the activity that stopped and the one that starts
 * later share the flag. onStart runs before onResume, which removes the service before the screen
 * is shown again.
 */
package com.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

/**
 * 获取当前界面是否在前台运行
 */
public class BaseActivity extends Activity {
    ActivityManager activityManager;
    KeyguardManager keyguardManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        keyguardManager=(KeyguardManager) getSystemService(KEYGUARD_SERVICE);
    }

    /**
     * Once set it stays true for the process, and every later check uses only the top task.
     */
    public static boolean isSpecialSystem = false;

    @Override
    protected void onStart() {
        super.onStart();
        if (notifyShowing) {// 先于onResume
            stopService(new Intent(this, AppStatusService.class));
            notifyShowing = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isAppOnForeground()) {
            notifyShowing = true;
            startService(new Intent(this, AppStatusService.class));
        }
    }

    public static boolean notifyShowing = false;
    private boolean isStop = false;
    private String packageName;

    /**
     * True if a process named after the package is foreground or visible, or if the keyguard is
     * restricting input. If no process in the list is foreground at all, isSpecialSystem is
     * latched and the answer comes from the top running task. Otherwise the result is false.
     */
    private boolean isAppOnForeground() {
        if (!isSpecialSystem) {
            String packageName = getPackageName();
            List<RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();
            if (appProcesses == null)
                return false;
            boolean isAllBackground = true;
            for (RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName)
                        && (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcess.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE||keyguardManager.inKeyguardRestrictedInputMode())) {
                    return true;
                }
                if (isAllBackground
                        && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isAllBackground = false;
                }
            }
            if (isAllBackground) {
                isSpecialSystem = true;
                return !isApplicationBroughtToBackgroundByTask();
            } else {
                return false;
            }
        } else {
            return !isApplicationBroughtToBackgroundByTask();
        }
    }

    /**
     * Looks only at the single top task: true when its top activity belongs to another package,
     * and false when the task list is empty.
     */
    public boolean isApplicationBroughtToBackgroundByTask() {
        List<ActivityManager.RunningTaskInfo> tasks = activityManager
                .getRunningTasks(1);
        return !tasks.isEmpty()
                && !tasks.get(0).topActivity.getPackageName().equals(
                getPackageName());
    }

}
