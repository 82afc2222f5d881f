/*
 * When created, reads the Wi-Fi connection's address into the static lastIp, passes it and the
 * SSID to a new UdpService, and creates a TcpServer. Binding returns a plain Binder.
 */
package com.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;

import com.net.TcpServer;
import com.net.UdpService;

/**
 * 网络服务：创建时开启 UDP 21000（接收控制器回复）和 TCP 21000 服务端，并记下本机 Wi-Fi 地址
 */
public class NetService extends Service {
	public static String lastIp = "";
	private final IBinder binder = new Binder();

	@Override
	public void onCreate() {
		super.onCreate();
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		// The int holds the address low byte first, so each shift and mask reads the next octet;
		// for example, 0x0100007F gives 127.0.0.1. A value of 0 means no address and gives an
		// empty string.
		lastIp = ipAddress == 0 ? "" : (ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "."
				+ (ipAddress >> 16 & 0xff) + "." + (ipAddress >> 24 & 0xff);
		new UdpService(this, wifiInfo.getSSID(), lastIp);
		new TcpServer(this, "");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
