/*
 * Keeps a status-bar notification in step with whether the app's own process is in the foreground.
 * Each start spawns a thread that every 500 ms calls isAppOnForeground and then either cancels or
 * posts notification id 0. onDestroy sets isStop, so the loop ends on its next pass. The
 * notification opens MainActivity as a launcher entry. BaseActivity starts this service when the
 * app leaves the screen and stops it when an activity returns.
 */
package com.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.example.smartcontrol.R;
import com.galnovio.MainActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 判断程序是否在前台运行服务
 */
public class AppStatusService extends Service{

    /**
     * Activity class that the notification's tap intent opens.
     */
    private Class<?> activityClass= MainActivity.class;
    private static final String TAG = "AppStatusService";
    /**
     * Written by onDestroy and read by the polling thread; once true it stays true for this
     * instance.
     */
    private boolean isStop=false;
    private ActivityManager activityManager;
    private String packageName;
    public AppStatusService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("收到消息","binding");
        Bundle bundle= intent.getExtras();
        // An extra "stop" of 1 ends the polling loop through onDestroy; binding itself always
        // yields null.
        if(bundle!=null){
            int stop=bundle.getInt("stop");
            if(stop==1){
                onDestroy();
            }
        }

        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onCreate();
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        packageName = getPackageName();
        System.out.println("启动服务2s");
        // 循环检测是否放入后台，弹出通知栏
        new Thread() {
            public void run() {
                try {
                    // Every onStartCommand call starts another such thread, and all of them share
                    // isStop.
                    while (!isStop) {
                        Thread.sleep(500);
                        if (isAppOnForeground()) {
                            cancelNotification();
                        } else {
                            showNotification();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        }.start();

        return super.onStartCommand(intent, flags, startId);
    }

    public boolean isAppOnForeground() {
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // Without a process list the app counts as background, so the notification is posted.
        if (appProcesses == null)
            return false;
        for (int i = 0; i < appProcesses.size(); i++) {
            ActivityManager.RunningAppProcessInfo appProcess = appProcesses
                    .get(i);

            // Only IMPORTANCE_FOREGROUND counts here, so a process that is merely visible still
            // gets the notification, unlike the check in BaseActivity.
            if (appProcess.processName.equals(packageName) && appProcess.importance==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("终止服务");
        isStop=true;
    }

    // 通知栏
    @SuppressWarnings("deprecation")
    public void showNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        Notification notification = null;

        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent,
        // updated with this intent's extras.
        Intent intent = new Intent(AppStatusService.this, activityClass);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        //重要
        PendingIntent contentIntent = PendingIntent.getActivity(AppStatusService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT < 11) {
            notification = new Notification(R.drawable.logo, "GalnoVio", System.currentTimeMillis());
            // Below API 11 the text is set through setLatestEventInfo by reflection; any failure
            // is only logged, and the bare notification is still posted.
            try {
                Method m = notification.getClass().getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
                m.invoke(notification,AppStatusService.this, "GalnoVio", "程序正在执行中。。。", contentIntent);
            } catch (NoSuchMethodException e) {
                Log.w(TAG, "Method not found", e);
            } catch (IllegalAccessException e) {
                Log.w(TAG, "Method not found", e);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Method not found", e);
            } catch (InvocationTargetException e) {
                Log.w(TAG, "Method not found", e);
            }
        } else {
            Notification.Builder builder = new Notification.Builder(AppStatusService.this);
            //创建通知栏构造器
            //设置内容点击intent（点击通知栏进入主页）
            builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.logo)//设置状态栏里面的图标（小）
                    .setContentTitle("GalnoVio")//设置通知栏显示内容的标题
                    .setTicker("GalnoVio")
                    .setContentText("程序正在执行中。。。");//设置通知栏显示内容
            // build() exists from API 16; API 11 to 15 take getNotification().
            if (Build.VERSION.SDK_INT >= 16)
                notification = builder.build();
            else
                notification = builder.getNotification();
        }
        // Id 0 is the id cancelNotification removes and the one NotificationExtend posts, so each
        // replaces the other.
        int NOTIFICATION_ID = 0;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;//正在进行的事件
        notification.flags |= Notification.FLAG_AUTO_CANCEL;//点击事件时自动删除图标
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;//LED闪光显示
        notification.defaults = Notification.DEFAULT_LIGHTS;//使用默认灯光
        //手机LED指示灯，颜色可定制
        notification.ledARGB=Color.BLUE;
        notification.ledOnMS=5000; //闪光时间，毫秒


        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Removes id 0, whether this service or NotificationExtend posted it.
        notificationManager.cancel(0);
    }
}
