/*
 * Posts and removes the same status-bar notification as AppStatusService, but from a given
 * activity. Its tap intent reopens that activity's own class as a launcher entry. Both classes use
 * notification id 0, so whichever posts last replaces the other, and either cancelNotification
 * removes it.
 */
package com.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.example.smartcontrol.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationExtend {

    /**
     * Used both to reach system services and as the class the notification reopens.
     */
    private Activity context;
    public NotificationExtend(Activity context) {
        this.context=context;
    }
    //通知栏
    @SuppressWarnings("deprecation")
    public void showNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        Notification notification = null;

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per matching intent and
        // updates its extras.
        Intent intent = new Intent(context, context.getClass());
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        //重要
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Below API 11 the notification is built first and its text is added through
        // setLatestEventInfo by reflection. If that fails, the failure is only logged and the
        // notification is posted without the text.
        if(Build.VERSION.SDK_INT < 11) {
            notification = new Notification(R.drawable.logo, "GalnoVio",System.currentTimeMillis());
            try {
                Method m = notification.getClass().getMethod("setLatestEventInfo",  Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
                m.invoke(notification, context, "GalnoVio","程序正在执行中。。。", contentIntent);
            } catch (NoSuchMethodException e) {
                Log.w(getClass().getSimpleName(), "Method not found", e);
            } catch (IllegalAccessException e) {
                Log.w(getClass().getSimpleName(), "Method not found", e);
            } catch (IllegalArgumentException e) {
                Log.w(getClass().getSimpleName(), "Method not found", e);
            } catch (InvocationTargetException e) {
                Log.w(getClass().getSimpleName(), "Method not found", e);
            }
        }
        else {
            Notification.Builder builder = new Notification.Builder(context);
            //创建通知栏构造器
            //设置内容点击intent（点击通知栏进入主页）
            builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.logo)//设置状态栏里面的图标（小）
                   .setContentTitle("GalnoVio")//设置通知栏显示内容的标题
                   .setTicker("GalnoVio")
                    .setContentText("程序正在执行中。。。");//设置通知栏显示内容
            // build() exists from API 16; API 11 to 15 take getNotification().
            if(Build.VERSION.SDK_INT >= 16)
                notification = builder.build();
            else
                notification = builder.getNotification();
        }
        int NOTIFICATION_ID = 0;
        // With ongoing plus auto-cancel, the notification cannot be swiped away but is removed
        // when tapped.
        notification.flags|=Notification.FLAG_ONGOING_EVENT;//正在进行的事件
        notification.flags|=Notification.FLAG_AUTO_CANCEL;//点击事件时自动删除图标
        notification.flags|=Notification.FLAG_SHOW_LIGHTS;//LED闪光显示
        notification.defaults=Notification.DEFAULT_LIGHTS;
        //手机LED指示灯，颜色可定制
        notification.ledARGB=Color.BLUE;
        notification.ledOnMS=5000; //闪光时间，毫秒


        notificationManager.notify(NOTIFICATION_ID, notification);
    }
    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
    }

}
