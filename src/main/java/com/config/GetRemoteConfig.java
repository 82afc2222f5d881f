/*
 * Downloads one device's configuration over UDP in three block-numbered sections and saves them to
 * SharedPreferences: type 1 goes into dotmap, type 3 into inmap and type 7 into scenemap.
 * requestConfig sends a CFGFILEREQ through a CfgRetry thread. Each reply goes to parseDevCfgFile,
 * which keeps the block only if it is the next one expected, advances that section's counter and
 * asks for the following block, moving on to the next section once a counter passes its size.
 * CfgRetry reads these counters to know when to stop resending, and loaded reports the outcome to
 * pollers. setContext must be called before the last scene block arrives, because the final save
 * uses that field.
 */
package com.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zaldaria.CfgRetry;
import com.dialog.MyDialog;
import com.net.UdpClient;

import java.util.HashMap;

public class GetRemoteConfig {
	/**
	 * Download progress. CfgRetry waits for BASICCFG_OK on type 0 requests, and
	 * GetDevices.isFindOver treats BASICCFG_OK and BASICCFG_FAIL as finished.
	 */
	public enum DevStatus {
		REPLY_WAIT, REPLY_OK, BASICCFG_START, BASICCFG_CONTINUE, BASICCFG_FAIL, BASICCFG_OK, CFGFILE_START, CFGFILE_REQUEST, CFGFILE_REPLIED, CFGFILE_FAIL, CFGFILE_OK
	};

	private Context context;
	private DevStatus DevGetStatus = DevStatus.REPLY_WAIT;
	private Thread threadTemp = null;
	private String id = "";
	private int alive;
	private String ssid = "";
	private String ip = "";
	private String dev = "";
	private String name = "";
	private String timestamp = "";
	private String icon = "";
	private String users = "";

	/**
	 * Next block number expected in each section, starting at 1; a reply is accepted only when its
	 * block equals this value.
	 */
	private int doutBlock = 1;
	private int inBlock = 1;
	private int sceneBlock = 1;

	/**
	 * Number of blocks in each section, set from the DOUT, IN and SCENE values of a FINDREPLY; a
	 * counter above its size ends that section.
	 */
	private int doutBlockSize;
	private int inBlockSize;
	private int sceneBlockSize;

	private MyDialog progressDialog = null;

	/**
	 * 0 while pending, 1 after saveMapToSharedPreferences finishes, 2 when a CfgRetry gives up
	 * without the awaited progress.
	 */
	public int loaded = 0;

	/**
	 * Block number to block text for each section, joined in block order when saved.
	 */
	private HashMap<Integer, String> dotmap = new HashMap<Integer, String>();
	private HashMap<Integer, String> inmap = new HashMap<Integer, String>();
	private HashMap<Integer, String> scenemap = new HashMap<Integer, String>();

	public GetRemoteConfig() {
		super();
	}

	public GetRemoteConfig(String id, int alive, String ssid, String ip, String dev, String name, String timestamp, String icon, String users, int doutBlockSize, int inBlockSize, int sceneBlockSize) {
		super();
		this.id = id;
		this.alive = alive;
		this.ssid = ssid;
		this.ip = ip;
		this.dev = dev;
		this.name = name;
		this.timestamp = timestamp;
		this.icon = icon;
		this.users = users;
		this.doutBlockSize = doutBlockSize;
		this.inBlockSize = inBlockSize;
		this.sceneBlockSize = sceneBlockSize;
	}

	UdpClient udp = new UdpClient();

	public void requestConfig(int type, int block) {
		// For dev AB, type 3 and block 2 this sends CFGFILEREQ;DEV:AB;TYPE:3;BLOCK:2;.
		String strTemp = "CFGFILEREQ;" + "DEV:" + dev + ";TYPE:" + String.valueOf(type) + ";BLOCK:" + String.valueOf(block) + ";";// DEVICEMAC;TYPE:1;BLOCK:1;
		DevGetStatus = DevStatus.CFGFILE_REQUEST;
		// Retransmission 0 makes CfgRetry resend every 500 ms, at most 10 times, until this
		// section's counter moves past block.
		threadTemp = new Thread(new CfgRetry(0, this, strTemp, 500, 10, type, block, DevStatus.CFGFILE_FAIL));
		threadTemp.start();
	}

	@SuppressWarnings("deprecation")
	public void parseDevCfgFile(int type, int block, String strData) {
		switch (type) {
		case 1:

			// A reply for any other block, such as a repeat of one already stored, is ignored.
			if (block == this.doutBlock) {
				// 显示进度
				if (this.progressDialog != null)

					this.progressDialog.incrementProgressBy(1);
				// The counter goes up before the next request, so the CfgRetry thread for this
				// block sees it has passed and stops. With doutBlockSize 2, block 1 makes the
				// counter 2 and requests block 2; block 2 makes it 3, which exceeds 2, so the IN
				// section starts.
				++this.doutBlock;
				// 把当前状态已经加载配置信息
				DevGetStatus = DevStatus.CFGFILE_REPLIED;
				this.getDotData(block, strData);

				if (this.doutBlock > doutBlockSize) {

					this.requestConfig(3, this.inBlock);

				} else {
					this.requestConfig(type, this.doutBlock);
				}

			}
			break;
		case 3:
			if (block == this.inBlock) {
				if (this.progressDialog != null) {
					this.progressDialog.incrementProgressBy(1);
				}
				++this.inBlock;
				DevGetStatus = DevStatus.CFGFILE_REPLIED;
				this.getInData(block, strData);
				if (this.inBlock > inBlockSize) {
					this.requestConfig(7, this.sceneBlock);
				} else {
					this.requestConfig(type, this.inBlock);
				}
			}
			break;

		case 7:

			if (block == this.sceneBlock) {
				if (this.progressDialog != null) {
					this.progressDialog.incrementProgressBy(1);
				}
				++this.sceneBlock;
				DevGetStatus = DevStatus.CFGFILE_REPLIED;
				this.getSceneData(block, strData);
				if (this.sceneBlock > sceneBlockSize) {
					// Only the last scene block leads to the save and no further request is sent;
					// the last CfgRetry stops because sceneBlock now exceeds its block.
					this.saveMapToSharedPreferences(context,this.timestamp);// 保存配置文件
				} else {
					this.requestConfig(type, this.sceneBlock);
				}
			}
			break;
		default:
			break;
		}

	}

	public void getDotData(int block, String strDot) {
		dotmap.put(block, strDot);
	}

	public void getInData(int block, String strIn) {
		inmap.put(block, strIn);
	}

	public void getSceneData(int block, String strScene) {
		scenemap.put(block, strScene);

	}

	/**
	 * Each section's blocks are joined by reading keys 1 up to the map's size, so the keys must
	 * run from 1 with no gaps, as parseDevCfgFile stores them; the preferences file is named by
	 * dev. The local strings shadow the counter fields, and those counters are not reset here.
	 */
	public void saveMapToSharedPreferences(Context context,String timestamp) {
		Log.i("获取配置文件", "获取配置文件完毕");
		SharedPreferences config = context.getSharedPreferences(dev, 0);
		SharedPreferences.Editor editor = config.edit();
		String doutBlock = "";
		String inBlock = "";
		String sceneBlock = "";
		for (int i = 1; i <=dotmap.size(); i++) {
			doutBlock = doutBlock + dotmap.get(i);
		}
		Log.i("存储配置文件",":dot完毕");
		editor.putString("dot", doutBlock);
		editor.commit();
		// Clearing the map lets a later download start without the old blocks.
		dotmap.clear();

		for (int i = 1; i <=inmap.size(); i++) {
			inBlock = inBlock + inmap.get(i);
		}
		Log.i("存储配置文件",":in完毕");
		editor.putString("in", inBlock);
		editor.commit();
		inmap.clear();

		for (int i = 1; i <=scenemap.size(); i++) {
			sceneBlock = sceneBlock + scenemap.get(i);
		}
		Log.i("存储配置文件",":scene完毕");
		editor.putString("scene", sceneBlock);
		editor.commit();
		scenemap.clear();
		// isConfiged and timestamp are written only after all three sections, and loaded = 1 then
		// signals completion.
		editor.putInt("isConfiged", 1);
		editor.putString("timestamp", timestamp);
		editor.commit();
		this.loaded = 1;
		Log.i("配置文件", "done...");

	}

	public DevStatus getDevGetStatus() {
		return DevGetStatus;
	}

	public void setDevGetStatus(DevStatus devGetStatus) {
		DevGetStatus = devGetStatus;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getAlive() {
		return alive;
	}

	public void setAlive(int alive) {
		this.alive = alive;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getDev() {
		return dev;
	}

	public void setDev(String dev) {
		this.dev = dev;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public int getDoutBlockSize() {
		return doutBlockSize;
	}

	public void setDoutBlockSize(int doutBlockSize) {
		this.doutBlockSize = doutBlockSize;
	}

	public int getInBlockSize() {
		return inBlockSize;
	}

	public void setInBlockSize(int inBlockSize) {
		this.inBlockSize = inBlockSize;
	}

	public int getSceneBlockSize() {
		return sceneBlockSize;
	}

	public void setSceneBlockSize(int sceneBlockSize) {
		this.sceneBlockSize = sceneBlockSize;
	}

	public String getUsers() {
		return users;
	}

	public void setUsers(String users) {
		this.users = users;
	}

	public int getDoutBlock() {
		return doutBlock;
	}

	public void setDoutBlock(int doutBlock) {
		this.doutBlock = doutBlock;
	}

	public int getInBlock() {
		return inBlock;
	}

	public void setInBlock(int inBlock) {
		this.inBlock = inBlock;
	}

	public int getSceneBlock() {
		return sceneBlock;
	}

	public void setSceneBlock(int sceneBlock) {
		this.sceneBlock = sceneBlock;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public int getLoaded() {
		return loaded;
	}

	public void setLoaded(int loaded) {
		this.loaded = loaded;
	}

	public MyDialog getProgressDialog() {
		return progressDialog;
	}

	public void setProgressDialog(MyDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

}
