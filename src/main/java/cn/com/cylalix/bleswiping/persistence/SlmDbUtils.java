/*
 * Reads and deletes rows of the "Test" table through DBServices. Each row's "data" blob holds a
 * Java-serialized object, and "dataname" marks it as "HisSp" (a HisSpEntity) or "RawSp" (a byte
 * array). The query methods fill a caller-supplied list with row ids from column 0 alongside the
 * decoded objects, so the caller can later pass that id list to a delete method. History deletes
 * run on a background thread, while raw deletes run on the caller's thread. Every method opens and
 * closes its own database.
 */
package cn.com.cylalix.bleswiping.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import cn.com.cylalix.bleswiping.ui.consts.DeviceType;
import cn.com.cylalix.bleswiping.ui.entity.HisSpEntity;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.commlib.entity.BleProfileEntity;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SlmDbUtils {
	private static final String TAG = "SlmDbUtils_Logger";
	
	/**
	 * One worker thread, so queued history deletions run one after another and never overlap.
	 */
	private static ExecutorService m_esThread = Executors.newSingleThreadExecutor();
	
	/**
	 * Returns at once; the list is read and emptied later on the worker thread, so the caller
	 * should not change it meanwhile.
	 */
	public static void deleteHisSpDataSync(final Context context,final List<Integer> data){
		m_esThread.submit(new Runnable(){
			@Override
			public void run(){
				deleteHisSpData(context,data);
			}
		});
	}
	
	private static void deleteHisSpData(Context context, List<Integer> data) {
		SQLiteDatabase db = null;
		if (data.size() > 0) {
			try {
				DBServices dd = new DBServices(context);
				db = dd.getReadableDatabase();
				if (db != null) {
					// Takes ids from the front and removes each after its delete, so a successful
					// run leaves the list empty. If a SQLiteException is thrown, the ids not yet
					// deleted stay in the list.
					while (data.size() > 0) {
						db.delete("Test", "_id=?", new String[] { data.get(0)
								.toString() });
						if (data.size() > 0) {
							data.remove(0);
						}
					}
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}
	
	public static void deleteRawSpData(Context context, List<Integer> data) {		
		// Locks on the list so callers sharing it cannot delete and remove the same head id. Only
		// one id is handled per call: for example, [5, 9] deletes row 5 and leaves [9].
		synchronized (data) {
			if (data.size() > 0) {				
				try {
					DBServices dd = new DBServices(context);
					SQLiteDatabase db = dd.getReadableDatabase();
					if (db != null) {
						db.delete("Test", "_id=?",
								new String[] { data.get(0).toString() });
						data.remove(0);
						db.close();						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static List<HisSpEntity> queryHisData(Context context,List<Integer> his_Id) {
		DBServices ds = new DBServices(context);
		List<HisSpEntity> dataList = new ArrayList<HisSpEntity>();
		SQLiteDatabase db = null;
		// Cleared first so the list ends up holding only ids from this query.
		his_Id.clear();
		try {
			if (ds != null) {
				db = ds.getReadableDatabase();
				Cursor cu = db.query("Test", null, "dataname = ?",
						new String[] { "HisSp" }, null, null, null);
				if (cu != null) {
					while (cu.moveToNext()) {
						LogUtil.d("data-id", "HisData" + cu.getString(0));
						// The id is added before decoding, so a blob that fails to deserialize
						// still leaves its id listed with no entity. The two lists then differ in
						// length and alignment.
						his_Id.add(cu.getInt(0));
						// 获取列名为data的byte[]数据
						byte[] data = cu.getBlob(cu.getColumnIndex("data"));
						// 再将得到的字节流数组转化为对象输出
						ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(
								data);
						try {
							ObjectInputStream inputStream = new ObjectInputStream(
									arrayInputStream);
							HisSpEntity person = (HisSpEntity) inputStream
									.readObject();
							dataList.add(person);
							inputStream.close();
							arrayInputStream.close();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					cu.close();
				}
			}
		} catch (SQLiteException e) {
			// On a SQLiteException, createTable is called and whatever was collected so far is
			// returned.
			if (ds != null)
				ds.createTable();
		} finally {
			if (db != null)
				db.close();
		}
		return dataList;
	}
	
	
	public static List<byte[]> queryRawData(Context context, List<Integer> rawData,BleProfileEntity objBle) {
		final DBServices ds = new DBServices(context);
		List<byte[]> dataList = new ArrayList<byte[]>();
		// Returns an empty list without opening the database unless DeviceType.isA1501 accepts the
		// profile.
		if(objBle == null || !DeviceType.isA1501(objBle))
			return dataList;		
		SQLiteDatabase db = null;
		try {
			if (ds != null) {
				db = ds.getReadableDatabase();
				Cursor cu = db.query("Test", null, "dataname=?",
						new String[] { "RawSp" }, null, null, null);
				if (cu != null) {
					while (cu.moveToNext()) {
						LogUtil.d("data-id", "RawData " + cu.getString(0));
						// Unlike queryHisData, this list is not cleared first, so ids are appended
						// after any the caller already holds.
						rawData.add(cu.getInt(0));
						// 获取列名为data的byte[]数据
						byte[] data = cu.getBlob(cu.getColumnIndex("data"));
						// 再将得到的字节流数组转化为对象输出
						ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(
								data);
						try {
							ObjectInputStream inputStream = new ObjectInputStream(
									arrayInputStream);
							byte[] person = (byte[]) inputStream.readObject();							
							dataList.add(person);
							inputStream.close();
							arrayInputStream.close();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					cu.close();
				}
			}
		} catch (SQLiteException e) {
			if (ds != null)
				ds.createTable();
		} finally {
			if (db != null)
				db.close();
		}
		LogUtil.e(TAG, "raw data size in database " + dataList.size());
		return dataList;
	}
}
