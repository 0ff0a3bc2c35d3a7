/*
 * Caches event records with device and network details in a single table of the SQLite database
 * tempdata.db, at version 1. insert writes one row, and queryAll returns a cursor over all rows
 * that the caller must close. del removes one row by its autoincrement _id, and delAll walks that
 * cursor calling del for each row. A db field is kept apart from the helper's own connections; del
 * uses it and close closes it.
 */
package com.android.gs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.gs.utils.LogHelper;

public class EventSQLiteOpenHelper extends SQLiteOpenHelper{
	private static final String DB_NAME="tempdata.db";
	private static final String TBL_NAME= "TempDataTB";
	/**
	 * Every column except _id is varchar(200); SQLite does not enforce that length.
	 */
	private static final String CREATE_TBL=" create table  "+TBL_NAME+"(_id integer primary key autoincrement,"
	+ "userId varchar(200) ,token varchar(200) ,"
	+ "eventId varchar(200) ,Resolution varchar(200) ,Imei varchar(200) ,"
	+ "Imsi varchar(200) ,deviceId varchar(200),Mac varchar(200),osVersion varchar(200),"
			+ "Model varchar(200) ,Ip varchar(200) ,time varchar(200),"
	+ "network varchar(200) ,provider varchar(200),androidId varchar(200))"; 

	private SQLiteDatabase db ;
	
	public EventSQLiteOpenHelper(Context context) { // 构造
		// Version is fixed at 1, and onUpgrade is empty, so raising the number would leave the
		// existing table unchanged.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) { //创建表
		// This field is set only when the database file is first created. Otherwise del sets it on
		// first use; close() closes it and the helper's own database.
		this.db =db; //获取数据库对象给主函数使用
		db.execSQL(CREATE_TBL);
	}
		
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	
	
	/**
	 * 插入缓存数据
	 * */
	public void insert(String userId,String token,String eventId,String Resolution,
			String Imei,String Imsi,String deviceId,String Mac,String osVersion,
			String Model,String Ip,String time,String androidId,
			String provider,String network){ 
		// The first call creates the database file and runs onCreate, which builds the table.
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		// Values map to columns by name, so the table's column order does not matter. Callers must
		// still pass androidId, provider and network in the parameter order shown, which differs
		// from the table.
		values.put("userId", userId);
		values.put("token", token);
		values.put("eventId", eventId);
		values.put("Resolution", Resolution);
		values.put("Imei", Imei);
		values.put("Imsi", Imsi);
		values.put("deviceId", deviceId);
		values.put("Mac", Mac);
		values.put("osVersion", osVersion);
		values.put("Model", Model);
		values.put("Ip", Ip);
		values.put("time", time);
		values.put("androidId", androidId);
		values.put("network", network);
		values.put("provider", provider);
		db.insert(TBL_NAME, "NULL", values);
	}
	
	public  Cursor queryAll() {
		SQLiteDatabase db = getReadableDatabase();
		// The cursor stays open after return; closing it is the caller's job, as delAll does.
		return db.rawQuery("select * from "+TBL_NAME, null);
	}

	public void del(String _id) {
		if(db==null){
			db = getWritableDatabase();
		}
		LogHelper.out("delAll->", "删除+,第"+_id+"条数据 begin");
		// _id is bound as a parameter; an id matching no row deletes nothing.
		db.delete(TBL_NAME,"_id=?",new String[] {_id});//根据_id删除
		LogHelper.out("delAll->", "删除+,第"+_id+"条数据 end");
	}

	@Override
	public void close() {
	 // Closes the field first, then the superclass closes the connection the helper opened itself.
	 if(db!=null){
		db.close();
	}
	 super.close();
	
	}
	
	
	/**
	 * Rows are deleted one at a time while the cursor is still open. On an empty table the loop
	 * body never runs, and only the two log lines appear.
	 */
	public void delAll() {
		LogHelper.out("delAll->", "删除数据begin");
		Cursor c= queryAll();
		while (c.moveToNext()) {
			int indexId = c.getColumnIndex("_id");
			String _id = c.getString(indexId);
			del(_id);
		}
		c.close();
		
		LogHelper.out("delAll()->", "删除数据end");
	}

	

}
