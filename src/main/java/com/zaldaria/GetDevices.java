/*
 * Dispatches device replies received over UDP, keeping one discovery session in static fields.
 * parser picks a handler from the text before the first semicolon. FINDREPLY fills a
 * GetRemoteConfig keyed by IP and may start a BASICCFGREQ retry, and BASICCFG fills name,
 * timestamp, icon and users from XML and saves them. CFGFILE passes a block to opCfgFile, and
 * ILLEGALUSER drops the device. isFindOver and getDevNum read the statuses of the devices in
 * devicesMap. init resets the session but leaves opCfgFile as it was.
 */
package com.zaldaria;

import android.content.Context;
import android.util.Log;

import com.config.GetRemoteConfig;
import com.config.ParseConfig;
import com.dao.DeviceInfo;
import com.database.DataHelper;
import com.net.UdpClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GetDevices {

	// devicesMap 存放当前网络中所有没有更新配置文件的设备
	static HashMap<String, GetRemoteConfig> devicesMap = new HashMap<String, GetRemoteConfig>();
	static UdpClient udp = new UdpClient();
	public static GetRemoteConfig op_device;
	public static GetRemoteConfig opCfgFile;
	public static int FIND = 0;
	public static int status = 0;
	public static int FINDOK = 0;
	public boolean recvCfg = false;

	public static void init() {
		devicesMap = new HashMap<String, GetRemoteConfig>();
		op_device = null;
		FIND = 0;
		FINDOK = 0;
		status = 0;
	}

	static int getCmdType(String msg) {
		if (msg == null)
			return 0;
		// Limit 2 splits off only the head, so CFGFILE;TYPE:1;... gives CFGFILE and code 3; null
		// or an unknown head gives 0.
		String[] str = msg.split(";", 2);
		if (str[0].equals("FINDREPLY")) {
			return 1;// 发现命令
		} else if (str[0].equals("BASICCFG")) {
			return 2;
		} else if (str[0].equals("CFGFILE")) {
			return 3;
		} else if (str[0].equals("ILLEGALUSER")) {
			return 4;
		}
		return 0;
	}

	/**
	 * 按命令类型处理设备回复：FINDREPLY、BASICCFG、CFGFILE、ILLEGALUSER
	 */
	public static void parser(Context context, String ssid, String ip,
			String data) {
		int cmdType = getCmdType(data);
		String tmp;
		switch (cmdType) {
		case 1:
			Log.i("FIND:", data);
			// 从控制器集合中取出控制器，来判断

			op_device = devicesMap.get(ip);
			if (op_device == null) {
				op_device = new GetRemoteConfig();
			}
			try {
				String doutblock = getValueByKey(data, "DOUT");
				String in = getValueByKey(data, "IN");
				String scene = getValueByKey(data, "SCENE");
				String dev = getValueByKey(data, "DEV");
				String timestamp = getValueByKey(data, "TIMESTAMP");

				// A missing count comes back empty and becomes 0. A non-numeric count throws, and
				// the catch skips the remaining setters, but the record is still passed to
				// DataHelper.
				op_device
						.setDoutBlockSize(Integer.parseInt(doutblock.equals("") ? "0"
								: doutblock));
				op_device.setInBlockSize(Integer.parseInt(in.equals("") ? "0"
						: in));
				op_device.setSceneBlockSize(Integer.parseInt(scene
						.equals("") ? "0" : scene));

				op_device.setSsid(ssid);
				op_device.setIp(ip);
				op_device.setDev(dev);
				op_device.setTimestamp(timestamp);
				op_device.setDevGetStatus(GetRemoteConfig.DevStatus.REPLY_OK);

			} catch (Exception je) {
				je.printStackTrace();
			}

			DataHelper fhelp = new DataHelper(context);

			int i = fhelp.UpdateFindReply(op_device);
			// Result 1 only counts the reply. 2 or -1 also registers the device and asks for its
			// basic configuration, which is sent once (retransmission 1) and waited on for two 800
			// ms ticks until BASICCFG_OK.
			if (i == 1) {
				FINDOK++;
			} else if (i == 2 || i == -1) {
				devicesMap.put(ip, op_device);
				FINDOK++;
				// 发送 BASICCFGREQ;
				new Thread(new CfgRetry(1, op_device, "BASICCFGREQ;", 800, 2,
						0, 0, GetRemoteConfig.DevStatus.BASICCFG_FAIL)).start();
			}

			fhelp.drop();

			break;
		case 2:
			Log.i("BASICCFG:", data);

			op_device = devicesMap.get(ip);
			// Only a device registered at FINDREPLY time and still on the same ssid is accepted.
			if (op_device != null && op_device.getSsid().equals(ssid)) {
				op_device.setDevGetStatus(GetRemoteConfig.DevStatus.BASICCFG_CONTINUE);
				tmp = getValueByKey(data, "DATA");
				try {
					DeviceInfo cfg = ParseConfig.ParseCfgXml(ParseConfig
							.StringTOInputStream(tmp));
					op_device.setName(cfg.getName());
					op_device.setTimestamp(cfg.getTimestamp());
					op_device.setIcon(cfg.getIcon());
					op_device.setUsers(cfg.getUsers());
					DataHelper helper = new DataHelper(context);
					helper.SaveConfig_Block(op_device);
					helper.drop();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;
		case 3:
			// Blocks are accepted only for the device set in opCfgFile, matched by ssid and IP; a
			// reply without TYPE is dropped.
			if (opCfgFile != null && opCfgFile.getSsid().equals(ssid)
					&& opCfgFile.getIp().equals(ip)) {
				String type = getValueByKey(data, "TYPE");
				int block = getDataBlock(data);
				tmp = getValueByKey(data, "DATA");
				if (!type.equals("")) {
					int ty = Integer.parseInt(type);
					opCfgFile.parseDevCfgFile(ty, block, tmp);
				}
			}

			break;
		case 4:
			Log.i("FIND:", data);
			devicesMap.remove(ip);
			break;
		default:
			break;
		}
	}

	private static String getValueByKey(String message, String key) {
		if (message == null || key == null)
			return "";
		// The key must follow a semicolon, and its value ends at the next one. In
		// FINDREPLY;DEV:AB;DOUT:3; the key DOUT gives 3; a value with no closing semicolon gives
		// an empty result, and a value containing a semicolon is cut there.
		String keyPrefix = ";" + key + ":";
		int a = message.indexOf(keyPrefix);
		if (a == -1) {
			return "";
		} else {
			a += keyPrefix.length();
			int b = message.indexOf(";", a);
			if (b == -1) {
				return "";
			} else {
				return message.substring(a, b);
			}
		}
	}

	private static int getDataBlock(String strData) {
		String dataBlock = getValueByKey(strData, "BLOCK");
		int i = dataBlock.indexOf("/");
		// BLOCK is read as n/m and only n is kept, so 2/5 gives 2.
		int block = Integer.parseInt(dataBlock.substring(0, i));
		return block;
	}

	public static boolean isFindOver() {
		Iterator<Map.Entry<String, GetRemoteConfig>> iter = devicesMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, GetRemoteConfig> entry = iter.next();
			GetRemoteConfig device = entry.getValue();
			// Each device must have ended BASICCFG as OK or FAIL; an empty map counts as finished.
			if (!(device.getDevGetStatus() == GetRemoteConfig.DevStatus.BASICCFG_FAIL || device
					.getDevGetStatus() == GetRemoteConfig.DevStatus.BASICCFG_OK)) {
				return false;
			}
		}
		return true;
	}

	public static int getDevNum() {
		int devNum = 0;
		Iterator<Map.Entry<String, GetRemoteConfig>> iter = devicesMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, GetRemoteConfig> entry = iter.next();
			GetRemoteConfig device = entry.getValue();
			// Only BASICCFG_OK counts; failed devices stay in the map but are not counted.
			if (device.getDevGetStatus() == GetRemoteConfig.DevStatus.BASICCFG_OK) {
				devNum++;
			}
		}
		return devNum;
	}

}
