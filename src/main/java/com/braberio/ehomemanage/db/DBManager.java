/*
 * Keeps one helper-backed handle to a local SQLite table, listinfo, which is created on first open
 * and dropped and recreated when DB_VERSION rises. query and queryOne turn a map of column names
 * to values into an AND-joined equality filter with bound arguments and map each row to a
 * ListBean. add inserts a row, and updateMsg changes only state on rows matching all four keys.
 */
package com.braberio.ehomemanage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braberio.ehomemanage.bean.ListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库管理（记录产品是否已分享等）
 * 
 */
public class DBManager {
	private static final String DB_NAME = "ehomemanage.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_LIST = "listinfo";

	/**
	 * Shared across callers; getInstance is synchronized so two threads cannot create it at once.
	 */
	private static DBManager instance;

	private Context mContext;
	private DBHelper helper;

	private DBManager(Context context) {
		mContext = context;
		helper = new DBHelper(context);
	}

	/**
	 * 取得唯一实例
	 */
	public static synchronized DBManager getInstance(Context context) {
		// The application context is stored, so the singleton never holds an Activity.
		Context appContext = context.getApplicationContext();
		// 应用重新创建时（换了Application）重新打开数据库
		if (instance == null || instance.mContext != appContext) {
			instance = new DBManager(appContext);
		}
		return instance;
	}

	/**
	 * 按条件查询，条件为 列名=值，多个条件同时满足
	 */
	public List<ListBean> query(Map<String, String> where) {
		List<ListBean> list = new ArrayList<ListBean>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// A null or empty map gives a null clause and null arguments, which selects every row.
		Cursor c = db.query(TABLE_LIST, null, whereClause(where),
				whereArgs(where), null, null, null);
		while (c.moveToNext()) {
			list.add(toListBean(c));
		}
		// The cursor is closed here; the database itself stays open inside the helper for later
		// calls.
		c.close();
		return list;
	}

	/**
	 * 按条件查询一条
	 * 
	 * @return 没有时为null
	 */
	public ListBean queryOne(Map<String, String> where) {
		ListBean listBean = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(TABLE_LIST, null, whereClause(where),
				whereArgs(where), null, null, null, "1");
		if (c.moveToFirst()) {
			listBean = toListBean(c);
		}
		c.close();
		return listBean;
	}

	/**
	 * 添加一条记录
	 */
	public void add(ListBean listBean) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("username", listBean.getUsername());
		values.put("cid", listBean.getCid());
		values.put("code", listBean.getCode());
		values.put("type", listBean.getType());
		values.put("state", listBean.getState());
		// No unique constraint exists on these columns, so adding the same record twice stores two
		// rows.
		db.insert(TABLE_LIST, null, values);
	}

	/**
	 * 更新记录的状态（按用户、cid、code、type）
	 * 
	 * @return 更新的行数
	 */
	public int updateMsg(ListBean listBean) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("state", listBean.getState());
		// Returns 0 when no row matches; type is bound as text and compared against the INTEGER
		// column.
		return db.update(TABLE_LIST, values,
				"username = ? AND cid = ? AND code = ? AND type = ?",
				new String[] { listBean.getUsername(), listBean.getCid(),
						listBean.getCode(),
						String.valueOf(listBean.getType()) });
	}

	/**
	 * Column names go into the SQL text and values are bound as ?. For a map holding username=a
	 * and state=1, the result is "username = ? AND state = ?" or the reverse, following the map's
	 * iteration order.
	 */
	private static String whereClause(Map<String, String> where) {
		if (where == null || where.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String column : where.keySet()) {
			if (sb.length() > 0) {
				sb.append(" AND ");
			}
			sb.append(column).append(" = ?");
		}
		return sb.toString();
	}

	private static String[] whereArgs(Map<String, String> where) {
		if (where == null || where.isEmpty()) {
			return null;
		}
		// 与whereClause按同一顺序遍历
		return where.values().toArray(new String[where.size()]);
	}

	private static ListBean toListBean(Cursor c) {
		ListBean listBean = new ListBean();
		listBean.setUsername(c.getString(c.getColumnIndex("username")));
		listBean.setCid(c.getString(c.getColumnIndex("cid")));
		listBean.setCode(c.getString(c.getColumnIndex("code")));
		listBean.setType(c.getInt(c.getColumnIndex("type")));
		listBean.setState(c.getInt(c.getColumnIndex("state")));
		return listBean;
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LIST
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " username TEXT, cid TEXT, code TEXT,"
					+ " type INTEGER, state INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading discards every stored row before the table is recreated.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIST);
			onCreate(db);
		}
	}
}
