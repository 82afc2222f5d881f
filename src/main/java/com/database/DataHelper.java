/*
 * Reads and writes device rows in the devices table of devices.db through one writable handle
 * opened when the object is built. Lookups go by ip, by the current Wi-Fi SSID, by SSID plus ip,
 * or by dev. Saves first look a row up by dev, then update it or insert a new one, and record the
 * outcome as a DevStatus on the object passed in. The handle stays open until Close or drop, and
 * the other methods need it open.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.config.GetRemoteConfig;
import com.dao.Equipment;
import com.net.UdpService;

import java.util.ArrayList;
import java.util.List;

public class DataHelper{
	/**
	 * Raising DB_VERSION makes SqliteHelper run onUpgrade, which drops and recreates the table.
	 */
	private static String DB_NAME = "devices.db";
	private static int DB_VERSION = 1;
	private SqliteHelper dbHelper;
	private SQLiteDatabase db;
	
	/**
	 * 构造器
	 */
	public DataHelper(Context context) {
		dbHelper = new SqliteHelper(context, DB_NAME, null, DB_VERSION);	
		db=dbHelper.getWritableDatabase();
	}
	
	/**
	 * 释放所有资源
	 */
	public void Close() {
		// Guarded so a second Close, or drop after Close, does nothing.
		if (db.isOpen())
		{
			db.close();
			dbHelper.close();
		}
	}
	
	/**
	 * 根据IP地址查
	 */
	public List<GetRemoteConfig> GetDataListByip(String ip) 
	{
		List<GetRemoteConfig> list = new ArrayList<GetRemoteConfig>();
		// ssid is not selected here, so index 2 is ip rather than ssid as in the select * queries
		// below; the three block sizes are fetched but never copied.
		Cursor cursor = db.query("devices",
				new String[]{"id","alive","ip","dev","name","icon","timestamp","doutBSize","inBSize","sceneBSize"}, 
				"ip=?", new String[]{ip}, null,null,null,null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			GetRemoteConfig temp = new GetRemoteConfig();
			temp.setId(cursor.getString(0));
			temp.setAlive(cursor.getInt(1));
			temp.setIp(cursor.getString(2));
			temp.setDev(cursor.getString(3));
			temp.setName(cursor.getString(4));
			temp.setIcon(cursor.getString(5));
			temp.setTimestamp(cursor.getString(6));
			
			list.add(temp);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 根据当前ssid进行查询
	 */
	public List<Equipment> GetDevListBySSID() 
	{
		// The SSID comes from a static field on UdpService; null becomes the empty string, so the
		// query then matches only rows stored with an empty ssid.
		String ssid = UdpService.wifi_ssid;
		if (ssid == null)
			ssid = "";
		
		List<Equipment> list = new ArrayList<Equipment>();
		Cursor cursor = db.query("devices",
				new String[]{"id","alive","ip","dev","name","icon","timestamp","ssid","doutBSize","inBSize","sceneBSize"}, 
				"ssid=?", new String[]{ssid}, null,null,null,null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Equipment temp = new Equipment();
			temp.setId(cursor.getInt(0));
			temp.setAlive(cursor.getInt(1));
			temp.setIp(cursor.getString(2));
			temp.setDev(cursor.getString(3));
			temp.setName(cursor.getString(4));
			temp.setIcon(cursor.getString(5));
			temp.setTimestamp(cursor.getString(6));
			
			list.add(temp);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 根据ssid跟ip地址作为唯一值进行查询
	 */
	public GetRemoteConfig findByNet(String ssid,String ip) {
		GetRemoteConfig temp = null;
		// select * returns columns in table order (id, alive, ssid, ip, ...), which the indexes
		// below rely on; only the first matching row is used and null means no match.
		Cursor cursor = db.rawQuery("select * from devices where ssid=? and ip=?", new String[]{ssid, ip});
		if (cursor.moveToNext()) {
			temp = new GetRemoteConfig(
					cursor.getString(0),     //id
					cursor.getInt(1),    //alive
					cursor.getString(2),     //ssid
					cursor.getString(3),     //ip
					cursor.getString(4),     //dev
					cursor.getString(5),     //name
					cursor.getString(6),     //timestamp
					cursor.getString(7),     //icon
					cursor.getString(8),     //users
					cursor.getInt(9),    //doutBSize
					cursor.getInt(10),   //inBSize
					cursor.getInt(11));  //sceneBSize

		}
		cursor.close();
		return temp;
	}
	
	/**
	 * 根据dev进行查询
	 */
	public GetRemoteConfig findByDev(String dev) {
		GetRemoteConfig temp = null;
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery("select * from devices where dev=?", new String[]{dev});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// A query that throws and a query that finds nothing both give null, so UpdateFindReply
		// and SaveConfig_Block treat both as a missing device.
		if(cursor == null)
			return null;
		
		if (cursor.moveToNext()) {
			temp = new GetRemoteConfig(
					cursor.getString(0),     //id
					cursor.getInt(1),    //alive
					cursor.getString(2),     //ssid
					cursor.getString(3),     //ip
					cursor.getString(4),     //dev
					cursor.getString(5),     //name
					cursor.getString(6),     //timestamp
					cursor.getString(7),     //icon
					cursor.getString(8),     //users
					cursor.getInt(9),    //doutBSize
					cursor.getInt(10),   //inBSize
					cursor.getInt(11));  //sceneBSize
		}
		cursor.close();
		return temp;
	}
	
	/**
	 * Refreshes only ssid, ip, timestamp and alive=1 on the row with this dev. Returns -1 when no
	 * such row exists, 0 when the update changed no rows and 1 when it did; 2 overrides both
	 * whenever the stored timestamp differs from the incoming one, so a stored "100" and an
	 * incoming "101" give 2.
	 */
	public int UpdateFindReply(GetRemoteConfig dev) {
		int rc = 0;
		Log.i("DataBase2:","UpdateFindReply");
		ContentValues values= new ContentValues();
		values.put("ssid", dev.getSsid());
		values.put("ip", dev.getIp());
		values.put("alive", 1);
		
		values.put("dev", dev.getDev());
		values.put("timestamp", dev.getTimestamp());
		
		
		GetRemoteConfig temp = findByDev(dev.getDev());
		if (temp != null)
		{
			rc = db.update("devices", values, "dev=?", new String[]{dev.getDev()});
			if(rc==0)
			{
				dev.setDevGetStatus(GetRemoteConfig.DevStatus.BASICCFG_FAIL);
				rc=0;
			}
			else
			{
				dev.setDevGetStatus(GetRemoteConfig.DevStatus.BASICCFG_OK);
				Log.i("SaveConfig_Block:","update-"+dev.getDev());
				rc=1;
			}
			
			// temp was read before the update, so this compares the old stored timestamp with the
			// new one.
			if (!temp.getTimestamp().equals(dev.getTimestamp()))
				rc = 2;
		}
		else
		{
			rc = -1;
		}
		
		return rc;
	}
	/**
	 * 保存配置文件
	 */
	public Long SaveConfig_Block(
			GetRemoteConfig dev) {
		// Writes every column, so unlike UpdateFindReply it also refreshes name, icon, users and
		// the three block sizes.
		Log.i("DataBase2:","SaveConfig_Block");
		ContentValues values= new ContentValues();
		values.put("ssid", dev.getSsid());
		values.put("ip", dev.getIp());
		values.put("alive", 1);
		
		values.put("dev", dev.getDev());
		values.put("name", dev.getName());
		values.put("timestamp", dev.getTimestamp());
		
		values.put("icon",dev.getIcon());
		values.put("users",dev.getUsers());
		values.put("doutBSize", dev.getDoutBlockSize());
		values.put("inBSize", dev.getInBlockSize());
		values.put("sceneBSize", dev.getSceneBlockSize());
		
		// On update rc is the number of rows changed; on insert it is the new row id, or -1 on
		// failure, so 0 signals failure only in the update branch.
		Long rc = 0L;
		 
		GetRemoteConfig temp = findByDev(dev.getDev());
		if (temp != null)
		{
			rc = (long)db.update("devices", values, "dev=?", new String[]{dev.getDev()});
			if(rc==0)
				dev.setDevGetStatus(GetRemoteConfig.DevStatus.BASICCFG_FAIL);
			else
				dev.setDevGetStatus(GetRemoteConfig.DevStatus.BASICCFG_OK);
			
			Log.i("SaveConfig_Block:","update-"+dev.getDev());
		}
		else
		{
			rc=db.insert("devices", "id", values);
			if(rc==-1)
				dev.setDevGetStatus(GetRemoteConfig.DevStatus.BASICCFG_FAIL);
			else
				dev.setDevGetStatus(GetRemoteConfig.DevStatus.BASICCFG_OK);
			
			Log.i("SaveConfig_Block:","insert-"+dev.getDev());
		}
		
		return rc; 
	}
	public void disAlive(){
		// Sets alive to 0 on every row; UpdateFindReply and SaveConfig_Block set it back to 1 for
		// devices seen again.
		db.execSQL("UPDATE devices SET alive = ?", new String[]{"0"});
	}
	/**
	 * 删除
	 */
	public int DelConfig_Block(String ip) {
		int rc = db.delete("devices", "ip=?",
				new String[] { ip });
		Log.i("DelConfig_Block",""+rc);
		return rc;
	}
	
	/**
	 * 删除
	 */
	public int DelByDev(String dev) {
		int rc = db.delete("devices", "dev=?",
				new String[] { dev });
		Log.i("DelConfig_Block",""+dev);
		return rc;
	}
	
	/**
	 * 关闭数据库
	 */
	public void drop() {
		Close();
	}
	
	

}
