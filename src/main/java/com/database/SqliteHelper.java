/*
 * Creates the devices table on first open and recreates it on a version change, for DataHelper to
 * use. DataHelper reads select * results by column index, so the column order here must match its
 * code.
 */
package com.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SqliteHelper extends SQLiteOpenHelper{
	public static final String TB_NAME="devices";
	
	public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	/*
	 *创建一张表
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TB_NAME
				+" (id integer primary key autoincrement,"
				+ "alive integer,"
				+"ssid varchar,"
				+"ip varchar,"
				+"dev varchar,"
				+"name varchar,"
				+"timestamp varchar,"
				+"icon varchar,"
				+"users varchar,"
				+"doutBSize integer,"
				+"inBSize integer,"
				+"sceneBSize integer)");
		
		Log.i("Database", "onCreate");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Dropping first means a version change discards every stored device row instead of
		// migrating it.
		db.execSQL("DROP TABLE IF EXISTS "+TB_NAME);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TB_NAME
				+" (id integer primary key autoincrement,"
				+ "alive integer,"
				+"ssid varchar,"
				+"ip varchar,"
				+"dev varchar,"
				+"name varchar,"
				+"timestamp varchar,"
				+"icon varchar,"
				+"users varchar,"
				+"doutBSize integer,"
				+"inBSize integer,"
				+"sceneBSize integer)");
		
		Log.e("Database", "onUpgrade");
	}
	
	//update column
	public void updateColumn(SQLiteDatabase db,String oldColumnName,String newColumnName,String columnType) {
		//change表名 列名1 列名2 varchar 
	    try {
	    	db.execSQL("ALTER TABLE "+TB_NAME+" CHANGE "+oldColumnName+" "+newColumnName+" "+columnType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
