/*
 * Builds semicolon-separated text commands and sends each to a device's ip through UdpClient. dev
 * and ip come from the three-argument constructor; the no-argument one leaves them unset, and only
 * SendConfrm takes its own ip.
 */
package com.zaldaria;

import android.content.Context;
import android.util.Log;

import com.net.UdpClient;

public class Command {
	private UdpClient udp;
	private String dev;
	private String ip;

	public Command() {
		udp = new UdpClient();
	}

	public Command(Context context, String dev, String ip) {
		this.dev = dev;
		this.ip = ip;
		udp = new UdpClient();
	}

	public void SendCmdFind() {
		udp.SendCmd("BASICCFGFILEREQ;", ip);
	}

	public void SendCmdAppin(int id) {
		// With dev AB and id 5 the message is APPIN;DEV:AB;ID:5;VALUE:1;.
		String cmd = "APPIN;DEV:" + dev + ";ID:" + id + ";VALUE:1;";
		Log.i(" SendCmdAppin", "ip:" + ip + ",cmd:" + cmd);
		udp.SendCmd(cmd, ip);
	}

	public void SendCmdConfig() {
		String cmd = "CFGFILEREQ;" + "DEV:" + dev;// DEVICE MAC
		udp.SendCmd(cmd, ip);
	}

	public void SendCmdState() {
		String cmd = "STATUSREQ;" + "DEV:" + dev;// DEVICE MAC
		Log.i("数据", cmd);
		udp.SendCmd(cmd, ip);

	}

	public void SendConfrm(String ip) {
		udp.SendCmd("CFGFILEREQ;CONFIRM;", ip);
	}

	

}
