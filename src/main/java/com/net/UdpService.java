/*
 * Runs the app's UDP endpoint on port 21000. The constructor starts a thread that takes a Wi-Fi
 * multicast lock, binds the shared static socket and hands a receive loop to a thread pool. A
 * packet that contains STATUSREPLY updates the static SceneID and LightStatusReply fields. Any
 * other packet goes to GetDevices.parser with the sender's address. Because the socket is static,
 * receive and response use whichever socket init bound last.
 */
package com.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.zaldaria.GetDevices;
import com.galnovio.Activity_Search;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class UdpService {
	private static DatagramSocket datagramSocket;
	private static InetSocketAddress socketAddress;
	private String recvData = "";

	public static boolean isConnect=false;//udp连接
	public static String wifi_ssid;
	WifiManager.MulticastLock multicastLock;

	public static int SceneID=-1;//场景ID
	/**
	 * Written by the receive thread and read by the lights screen's poller, which refreshes
	 * whenever this text changes.
	 */
	public static String LightStatusReply="";//状态回复中场景ID之后的内容

	public UdpService(final Context context,String ssid,String ips) {
		wifi_ssid = ssid;
		new UdpClient();
		new Thread(new Runnable() {//开启UDP服务

			@Override
			public void run() {
				allowMulticast(context);
				try {
					// init closes any earlier socket before binding, so building a second
					// UdpService takes port 21000 from the first. If binding fails, datagramSocket
					// stays null, and the loop below ends.
					init(ips);//将该UDP服务绑定到21000端口
					//---接收当前网络上所有UDP广播信息线程
					Executor executor = Executors.newFixedThreadPool(10);
					executor.execute(new Runnable() {
						@SuppressWarnings("static-access")
						@Override
						public void run() {
							// Packets longer than 2048 bytes are cut to the buffer size. The
							// packet object is reused, so each receive overwrites the previous
							// data.
							byte buf[] = new byte[2048];
							DatagramPacket datagramPacket = new DatagramPacket(buf, buf.length);
							// The 5000 ms socket timeout makes receive throw about every five
							// seconds when no packet arrives. The catch keeps this loop alive
							// while there is a socket to read.
							while (true) {
								try {
									datagramSocket.receive(datagramPacket);
									recvData = new String(datagramPacket.getData(), 0, datagramPacket.getLength());
									if(recvData.indexOf("STATUSREPLY")>=0) {//设备状态返回
										Log.i("状态返回",recvData);
										getStatus(recvData);
									}else {
										GetDevices.parser(context,wifi_ssid, datagramPacket.getAddress().getHostAddress(), recvData);
									}
								} catch (Exception e) {
									if (datagramSocket == null) return;
								}
							}
						}
					});
				} catch (Exception e) {
					Log.i("error","断开连接");
				}

			}
		}).start();
	}

	private void getStatus(String t){
		// Skips "SCENE" plus one separator character, then splits at the first ";". For example,
		// "...SCENE:12;1;0" gives v = "12;1;0", LightStatusReply = ";1;0" with its leading ";",
		// and SceneID = 12. With no ";", substring throws before any field changes; a non-numeric
		// id throws after LightStatusReply is set. The receive loop's catch absorbs both. An empty
		// id leaves SceneID unchanged.
		String v=t.substring(t.indexOf("SCENE")+6);//去掉多余前缀
		LightStatusReply=v.substring(v.indexOf(";"));//场景ID之后的部分
		String s = v.substring(0,v.indexOf(";"));//场景
		if(s!=null&&!s.equals("")){
			SceneID=Integer.parseInt(s);
		}

	}
	public DatagramSocket getSocket(){
		return datagramSocket;
	}
	public static DatagramPacket receive(DatagramPacket datagramPacket) throws Exception{
		// Any failure, including the 5000 ms timeout, is logged and dropped. The same packet is
		// returned, holding whatever it held before.
		try {
			datagramSocket.receive(datagramPacket);
		}catch (Exception e){
			Log.i("21000错误",e.getMessage());
		}
		return datagramPacket;
	}

	public static void response(DatagramPacket datagramPacket){
		try{
			// Send errors are dropped, so the caller gets no sign of a failure.
			datagramSocket.send(datagramPacket);
		}catch (Exception e){
		}
	}
	private void allowMulticast(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Kept in a field and acquired once for each service, so Wi-Fi delivers multicast and
		// broadcast packets to the receive loop.
		multicastLock = wifiManager.createMulticastLock("multicast.test");
		multicastLock.acquire();
	}

	public static void getWifiSsid(final Context context){
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		Log.i("wifiInfo",wifiInfo.toString());
		Log.i("SSID",wifiInfo.getSSID());
		wifi_ssid=wifiInfo.getSSID();
	}

	public static void  setWifiSsid(String s){
		wifi_ssid=s;
	}
	public static void init(String ip) {
		try {
			// A new bind replaces the old socket. On success, Activity_Search.isServerStart and
			// isConnect become true. On failure the socket is null and isServerStart is false,
			// while isConnect keeps its earlier value.
			if (datagramSocket != null) {
				// 释放已经存在的连接，重新连接
				datagramSocket.close();
			}
			// 端口号设置
			datagramSocket = new DatagramSocket(21000);
			// 超时设置，单位毫秒
			datagramSocket.setSoTimeout(5000);
			System.out.println("UDP服务端已经启动");
			Activity_Search.isServerStart = true;
			isConnect=true;
		} catch (Exception e) {
			datagramSocket = null;
			Activity_Search.isServerStart = false;
			System.err.println("服务端启动失败");
			e.printStackTrace();
		}
	}


}
