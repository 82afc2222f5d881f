/*
 * Searches the local network for controllers when started. If Wi-Fi has an address, it marks every
 * stored device offline, broadcasts a FIND request carrying the saved username, and publishes the
 * outcome through static fields of GetDevices. GetDevices.status becomes 1 while waiting for
 * replies and 2 when the wait ends. GetDevices.FIND then holds the device count, or -1 for none
 * found or no network, so other code can poll those fields.
 */
package com.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.zaldaria.GetDevices;
import com.zaldaria.MyTimer;
import com.dao.Equipment;
import com.database.DataHelper;
import com.net.UdpClient;
import com.net.UdpService;

import java.util.ArrayList;
import java.util.List;

public class FindEquipmentService extends Service{
	private List<Equipment> EquipmentList=new ArrayList<Equipment>();
	public static String lastIp="";
	public static int searchType=0;
	public FindEquipmentService() {	}

	private void getEquipment(){

		DataHelper dh=new DataHelper(this);
		EquipmentList=dh.GetDevListBySSID();
		dh.drop();
	
	}
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onCreate();
        System.out.println("启动服务 FindEquipmentService");
        final UdpClient udp=new UdpClient();
        SharedPreferences prefs=getSharedPreferences("login", 0);
        final String username=prefs.getString("username", "");
        String ip=getlocalip();
        // getlocalip returns null when Wi-Fi has no address, which leads to the else branch.
        if(ip!=null && !ip.equals("")){

            //扫描局域网控制器
            GetDevices.init();//设备列表初始化
            
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    DataHelper dh=new DataHelper(FindEquipmentService.this);
                    dh.disAlive();//设备设置为全部不在线
                    dh.drop();
                    udp.SendCmd("FIND;USERNAME:"+username, getSharedPreferences("set", 0).getString("broadcast", "255.255.255.255"));
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }//睡眠300毫秒
                    GetDevices.status=1;
                    int r=8;
                    searchType=0;
                    MyTimer timer=new MyTimer();
                    // Busy-waits until GetDevices.isFindOver() or until r reaches zero. r drops
                    // each time the timer reaches 500 and is restarted, so at most eight such
                    // periods pass.
                    while(r>0&&!GetDevices.isFindOver()){
                        if(timer.getTime()>=500){
                            timer.restart();
                            r--;
                        }
                    }
                    GetDevices.FIND=GetDevices.getDevNum();
                    // A count of zero is reported as -1, the same value used when there is no
                    // network.
                    if(GetDevices.FIND==0){
                        GetDevices.FIND=-1;
                        Log.i("FIND:", "="+GetDevices.FIND);
                    }
                    GetDevices.status=2;
                }
                }).start();
            return super.onStartCommand(intent, flags, startId);
        }else{
            GetDevices.FIND=-1;
            Log.i("FIND:", "请检查网络:"+GetDevices.FIND);
            Toast.makeText(FindEquipmentService.this, "请检查网络", Toast.LENGTH_LONG).show();
            // Returns START_NOT_STICKY, so the system does not restart the service after this
            // failed attempt.
            return START_NOT_STICKY;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("终止服务 FindEquipmentService");
    }
    
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    //获取本机的IP 地址
    private String getlocalip() {
                WifiManager wifiManager = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Stores the current SSID as a side effect on every call.
                UdpService.wifi_ssid=wifiInfo.getSSID();
                int ipAddress = wifiInfo.getIpAddress();
                if (ipAddress == 0) return null;
                return ((ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "." + (ipAddress >> 16 & 0xff) + "."
                           + (ipAddress >> 24 & 0xff));
    }
    /**
     * Only switches Wi-Fi on when there is no address; it neither waits for a connection nor
     * rescans.
     */
    public void checkIp(){
        String ip=getlocalip();
        if(ip==null||ip.equals("")){
            WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);

            // 开启WiFi
            wifiManager.setWifiEnabled(true);
            
            }
    }
}
