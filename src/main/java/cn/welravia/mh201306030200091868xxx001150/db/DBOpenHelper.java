/*
 * Provides one shared SQLiteOpenHelper for comic.db, which creates the chapter, image and
 * behaviour tables on first open and rebuilds them when the version changes. Callers go through
 * getInstance; closeDb releases the open connection without discarding the helper.
 */
package cn.welravia.mh201306030200091868xxx001150.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库：章节表 tb_content，图片表 tb_contentImage，行为数据表 tb_behavior
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "comic.db";
	private static final int DB_VERSION = 1;

	private static DBOpenHelper mInstance = null;

	private DBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DBOpenHelper getInstance(Context context) {
		if (mInstance == null) {
			// The application context is kept, so the static helper never holds on to an activity.
			mInstance = new DBOpenHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// orderindex has no field in ChapterListBean and is 0 for any insert that omits it.
		db.execSQL("CREATE TABLE tb_content (content_id TEXT, title TEXT, is_free INTEGER,"
				+ " url TEXT, lastupdate INTEGER, pagecount INTEGER, pageIndex INTEGER,"
				+ " height TEXT, width TEXT, state INTEGER, size INTEGER, buy INTEGER,"
				+ " orderindex INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE tb_contentImage (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " content_id TEXT, contentImageUrl TEXT, state INTEGER, pageIndex INTEGER,"
				+ " page INTEGER)");
		db.execSQL("CREATE TABLE tb_behavior (corritor TEXT, corritor_relation TEXT,"
				+ " version TEXT, createtime TEXT, ua TEXT, contentcode TEXT, posinfo TEXT,"
				+ " page TEXT, appname TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards every row, including chapter download states and recorded
		// behaviour, before the empty tables are recreated.
		db.execSQL("DROP TABLE IF EXISTS tb_content");
		db.execSQL("DROP TABLE IF EXISTS tb_contentImage");
		db.execSQL("DROP TABLE IF EXISTS tb_behavior");
		onCreate(db);
	}

	/** 关闭数据库，之后再取数据库时会重新打开 */
	public synchronized void closeDb() {
		// The singleton stays; a later getWritableDatabase or getReadableDatabase call opens the
		// file again.
		close();
	}
}
