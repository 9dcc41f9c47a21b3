/*
 * Stores and reads chapter rows (tb_content), per-chapter image rows (tb_contentImage) and
 * behaviour records (tb_behavior) in a SQLite database reached through DBOpenHelper. getInstance
 * lazily creates one shared DBManager. Every instance method is synchronized on it, so calls
 * through this manager run one at a time. Writes copy bean fields into ContentValues column by
 * column, and reads walk a Cursor and copy each column back into a new bean. addSerial, addImg and
 * addBehaviorList each group their writes in one transaction; addImg and addBehaviorList first
 * empty their table, so each call replaces the whole set. Most exceptions are caught and logged
 * rather than thrown, so callers must handle null lists, 0 counts and false answers.
 */
package cn.welravia.mh201306030200091868xxx001150.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.welravia.mh201306030200091868xxx001150.bean.BehaviourBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ChapterListBean;
import cn.welravia.mh201306030200091868xxx001150.bean.ContentImageBean;
import cn.welravia.mh201306030200091868xxx001150.download.DownloadParameterConfig;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
    /**
     * Log tag used for the error messages written by the catch blocks below.
     */
    private static final String TAG = "DBManager";

    /**
     * The one shared manager. It is created on the first getInstance call, reused by every later
     * call, and never cleared.
     */
    private static DBManager mDBManagerInstance = null;
    private Context mContext = null;

    /**
     * Each method asks this helper for a readable or writable database on every call instead of
     * caching one handle per operation.
     */
    private DBOpenHelper dbOpenHelper = null;
    private SQLiteDatabase mSQLiteDB = null;

    private DBManager(Context ctx) {
        this.mContext = ctx;
        if (dbOpenHelper == null) {
            dbOpenHelper = DBOpenHelper.getInstance(ctx);
            // Opening a readable database here opens the database as soon as the manager is built,
            // before any query method runs.
            this.mSQLiteDB = dbOpenHelper.getReadableDatabase();
        }
    }

    /**
     * Only the context passed on the very first call is used to build the manager; later calls
     * return the existing instance and ignore their argument. This static method is not
     * synchronized, unlike the instance methods.
     */
    public static DBManager getInstance(Context ctx) {
        if (mDBManagerInstance == null) {
            mDBManagerInstance = new DBManager(ctx);
        }
        return mDBManagerInstance;
    }

    /**
     * Inserts the chapter only when isExistSerial finds no row with the same content_id; if a row
     * exists, nothing is written and the stored row keeps its old values. isExistSerial is
     * synchronized on this same object, and Java locks are re-entrant, so the nested call does not
     * block. Unlike the update pass in addSerial, this insert also stores state.
     */
    public synchronized void addOrUpdateSerial(ChapterListBean mChapterListBean) {

        // The existing-row case is left empty, so a second call for the same content_id is a
        // no-op.
        if (isExistSerial(mChapterListBean)) {
        } else {
            try {
                // insert reports a failed row by returning -1 rather than throwing. That result is
                // ignored here, so only exceptions reach the log.
                SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("content_id", mChapterListBean.content_id);
                values.put("title", mChapterListBean.title);
                values.put("is_free", mChapterListBean.is_free);
                values.put("url", mChapterListBean.url);
                values.put("lastupdate", mChapterListBean.lastupdate);
                values.put("pagecount", mChapterListBean.pagecount);
                values.put("pageIndex", mChapterListBean.pageIndex);
                values.put("height", mChapterListBean.height);
                values.put("width", mChapterListBean.width);
                values.put("state", mChapterListBean.state);
                values.put("size", mChapterListBean.size);
                values.put("buy", mChapterListBean.buy);
                db.insert("tb_content", null, values);
            } catch (Exception ex) {
                Log.e(TAG, "addOrUpdateSerial add Exception=" + ex.toString());
            }
        }
    }

    /**
     * Applies one batch of chapter changes inside a single transaction: first all updates, then
     * all inserts, then all deletes, each keyed by content_id. All three lists must be non-null,
     * because size() is called on each; an empty list just skips its loop. The order decides
     * conflicts: a content_id present in both the add list and the delete list is inserted and
     * then removed, so it ends up absent.
     */
    public synchronized void addSerial(List<ChapterListBean> pUpdateList,
            List<ChapterListBean> pAddList, List<ChapterListBean> pDeleteList) {

        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Everything from here to endTransaction commits together. This also avoids the cost of a
        // separate implicit transaction for each row.
        db.beginTransaction();

        for (int i = 0; i < pUpdateList.size(); i++) {
            try {

                ChapterListBean mChapterListBean = pUpdateList.get(i);
                ContentValues values = new ContentValues();
                values.put("content_id", mChapterListBean.content_id);
                values.put("title", mChapterListBean.title);
                values.put("is_free", mChapterListBean.is_free);
                values.put("url", mChapterListBean.url);
                values.put("lastupdate", mChapterListBean.lastupdate);
                values.put("pagecount", mChapterListBean.pagecount);
                values.put("pageIndex", mChapterListBean.pageIndex);
                values.put("height", mChapterListBean.height);
                values.put("width", mChapterListBean.width);
                // the stored download state is kept on update
                values.put("size", mChapterListBean.size);
                values.put("buy", mChapterListBean.buy);
                // The update matches on content_id only. A bean whose content_id has no stored row
                // changes 0 rows and is not inserted, so new chapters must come through pAddList.
                db.update("tb_content", values,
                        "content_id=?",
                        new String[] { String.valueOf(mChapterListBean.content_id) });
            } catch (Exception ex) {
                Log.e(TAG, "addSerial Exception=" + ex.toString());
            }
        }

        // Inserts write the state column too, so new rows start with the bean's state while
        // updated rows keep the state already stored.
        for (int i = 0; i < pAddList.size(); i++) {
            try {

                ChapterListBean mChapterListBean = pAddList.get(i);
                ContentValues values = new ContentValues();
                values.put("content_id", mChapterListBean.content_id);
                values.put("title", mChapterListBean.title);
                values.put("is_free", mChapterListBean.is_free);
                values.put("url", mChapterListBean.url);
                values.put("lastupdate", mChapterListBean.lastupdate);
                values.put("pagecount", mChapterListBean.pagecount);
                values.put("pageIndex", mChapterListBean.pageIndex);
                values.put("height", mChapterListBean.height);
                values.put("width", mChapterListBean.width);
                values.put("state", mChapterListBean.state);
                values.put("size", mChapterListBean.size);
                values.put("buy", mChapterListBean.buy);
                db.insert("tb_content", null, values);
            } catch (Exception ex) {
                Log.e(TAG, "addSerial Exception=" + ex.toString());
            }
        }

        // Only tb_content rows are removed; tb_contentImage rows carrying the same content_id are
        // not touched by this method.
        for (int i = 0; i < pDeleteList.size(); i++) {
            try {
                Log.i("tag4", " delete contentid " + pDeleteList.get(i).content_id);
                db.delete("tb_content",
                        "content_id = ?",
                        new String[] { String.valueOf(pDeleteList.get(i).content_id) });
            } catch (Exception ex) {
                Log.e(TAG, "addSerial Exception=" + ex.toString());
            }
        }

        if (db != null) {
            // A row that threw inside its own try/catch was only logged. Marking the transaction
            // successful here still commits every write that did succeed, so one bad bean does not
            // roll back the batch.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Returns a fresh list of every tb_content row in whatever order the query yields, since no
     * ORDER BY is given. Returns null, not an empty list, when the table is empty.
     */
    public synchronized List<ChapterListBean> getContenList() {
        Cursor cursor = null;
        List<ChapterListBean> mChapterList = null;
        try {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM tb_content", null);
            // The early return still runs the finally block, so the cursor is closed on this path
            // too.
            if (cursor == null || cursor.getCount() == 0) {
                return mChapterList;
            }
            mChapterList = new ArrayList<ChapterListBean>();
            while (cursor.moveToNext()) {
                ChapterListBean mChapterListBean = new ChapterListBean();
                mChapterListBean.content_id = cursor.getString(cursor
                        .getColumnIndexOrThrow("content_id"));
                mChapterListBean.title = cursor.getString(cursor
                        .getColumnIndexOrThrow("title"));
                mChapterListBean.is_free = cursor.getInt(cursor
                        .getColumnIndexOrThrow("is_free"));
                mChapterListBean.lastupdate = cursor.getInt(cursor
                        .getColumnIndexOrThrow("lastupdate"));
                mChapterListBean.url = cursor.getString(cursor
                        .getColumnIndexOrThrow("url"));
                mChapterListBean.pagecount = cursor.getInt(cursor
                        .getColumnIndexOrThrow("pagecount"));
                mChapterListBean.pageIndex = cursor.getInt(cursor
                        .getColumnIndexOrThrow("pageIndex"));
                mChapterListBean.width = cursor.getString(cursor
                        .getColumnIndexOrThrow("width"));
                mChapterListBean.height = cursor.getString(cursor
                        .getColumnIndexOrThrow("height"));
                mChapterListBean.state = cursor.getInt(cursor
                        .getColumnIndexOrThrow("state"));
                mChapterListBean.size = cursor.getLong(cursor
                        .getColumnIndexOrThrow("size"));
                mChapterListBean.buy = cursor.getInt(cursor
                        .getColumnIndexOrThrow("buy"));

                mChapterList.add(mChapterListBean);
            }

        } catch (Exception e) {
            Log.e(TAG, "getContenList Exception e=" + e.toString());
            // On any failure, rows already read are dropped, so the caller gets null rather than a
            // partial list.
            mChapterList = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mChapterList;
    }

    public synchronized ChapterListBean getContentByPageIndex(int pageIndex) {
        // The number is quoted into the clause, e.g. pageIndex 7 gives pageIndex='7'. No selection
        // arguments are used for this query.
        final String selection = "pageIndex='" + pageIndex + "'";
        Cursor cursor = null;
        ChapterListBean mChapterListBean = null;
        try {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            /**
             * Query the given table, returning a {@link Cursor} over the result
             * set.
             * 
             * @param table
             *            The table name to compile the query against.
             * @param columns
             *            A list of which columns to return. Passing null will
             *            return all columns, which is discouraged to prevent
             *            reading data from storage that isn't going to be used.
             * @param selection
             *            A filter declaring which rows to return, formatted as
             *            an SQL WHERE clause (excluding the WHERE itself).
             *            Passing null will return all rows for the given table.
             * @param selectionArgs
             *            You may include ?s in selection, which will be
             *            replaced by the values from selectionArgs, in order
             *            that they appear in the selection. The values will be
             *            bound as Strings.
             * @param groupBy
             *            A filter declaring how to group rows, formatted as an
             *            SQL GROUP BY clause (excluding the GROUP BY itself).
             *            Passing null will cause the rows to not be grouped.
             * @param having
             *            A filter declare which row groups to include in the
             *            cursor, if row grouping is being used, formatted as an
             *            SQL HAVING clause (excluding the HAVING itself).
             *            Passing null will cause all row groups to be included,
             *            and is required when row grouping is not being used.
             * @param orderBy
             *            How to order the rows, formatted as an SQL ORDER BY
             *            clause (excluding the ORDER BY itself). Passing null
             *            will use the default sort order, which may be
             *            unordered.
             * @return A {@link Cursor} object, which is positioned before the
             *         first entry. Note that {@link Cursor}s are not
             *         synchronized, see the documentation for more details.
             * @see Cursor
             */
            cursor = db.query("tb_content", null, selection,
                    null, null, null, null);

            // Null is returned both when no row matches and, through the catch below, when reading
            // fails.
            if (cursor == null || cursor.getCount() == 0) {
                return mChapterListBean;
            }
            // Only the first matching row is mapped; further rows with the same pageIndex are
            // ignored.
            cursor.moveToFirst();

            mChapterListBean = new ChapterListBean();
            mChapterListBean.content_id = cursor.getString(cursor
                    .getColumnIndexOrThrow("content_id"));
            mChapterListBean.title = cursor.getString(cursor
                    .getColumnIndexOrThrow("title"));
            mChapterListBean.is_free = cursor.getInt(cursor
                    .getColumnIndexOrThrow("is_free"));
            mChapterListBean.lastupdate = cursor.getInt(cursor
                    .getColumnIndexOrThrow("lastupdate"));
            mChapterListBean.url = cursor.getString(cursor
                    .getColumnIndexOrThrow("url"));
            mChapterListBean.pagecount = cursor.getInt(cursor
                    .getColumnIndexOrThrow("pagecount"));
            mChapterListBean.pageIndex = cursor.getInt(cursor
                    .getColumnIndexOrThrow("pageIndex"));
            mChapterListBean.width = cursor.getString(cursor
                    .getColumnIndexOrThrow("width"));
            mChapterListBean.height = cursor.getString(cursor
                    .getColumnIndexOrThrow("height"));
            mChapterListBean.state = cursor.getInt(cursor
                    .getColumnIndexOrThrow("state"));
            mChapterListBean.size = cursor.getLong(cursor
                    .getColumnIndexOrThrow("size"));
            mChapterListBean.buy = cursor.getInt(cursor
                    .getColumnIndexOrThrow("buy"));

        } catch (Exception e) {
            Log.e(TAG, "getContentByPageIndex Exception e=" + e.toString());
            mChapterListBean = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mChapterListBean;
    }

    public synchronized ChapterListBean getContentByContentid(String content_id) {
        // The id is bound through a ? placeholder rather than written into the SQL text.
        final String selection = "content_id=?";
        Cursor cursor = null;
        ChapterListBean mChapterListBean = null;
        try {
              SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            /**
             * Query the given table, returning a {@link Cursor} over the result
             * set.
             * 
             * @param table
             *            The table name to compile the query against.
             * @param columns
             *            A list of which columns to return. Passing null will
             *            return all columns, which is discouraged to prevent
             *            reading data from storage that isn't going to be used.
             * @param selection
             *            A filter declaring which rows to return, formatted as
             *            an SQL WHERE clause (excluding the WHERE itself).
             *            Passing null will return all rows for the given table.
             * @param selectionArgs
             *            You may include ?s in selection, which will be
             *            replaced by the values from selectionArgs, in order
             *            that they appear in the selection. The values will be
             *            bound as Strings.
             * @param groupBy
             *            A filter declaring how to group rows, formatted as an
             *            SQL GROUP BY clause (excluding the GROUP BY itself).
             *            Passing null will cause the rows to not be grouped.
             * @param having
             *            A filter declare which row groups to include in the
             *            cursor, if row grouping is being used, formatted as an
             *            SQL HAVING clause (excluding the HAVING itself).
             *            Passing null will cause all row groups to be included,
             *            and is required when row grouping is not being used.
             * @param orderBy
             *            How to order the rows, formatted as an SQL ORDER BY
             *            clause (excluding the ORDER BY itself). Passing null
             *            will use the default sort order, which may be
             *            unordered.
             * @return A {@link Cursor} object, which is positioned before the
             *         first entry. Note that {@link Cursor}s are not
             *         synchronized, see the documentation for more details.
             * @see Cursor
             */
            cursor = db.query("tb_content", null, selection,
                    new String[] { String.valueOf(content_id) }, null, null, null);

            if (cursor == null || cursor.getCount() == 0) {
                return mChapterListBean;
            }
            // Like getContentByPageIndex, only the first matching row is turned into a bean.
            cursor.moveToFirst();

            mChapterListBean = new ChapterListBean();
            mChapterListBean.content_id = cursor.getString(cursor
                    .getColumnIndexOrThrow("content_id"));
            mChapterListBean.title = cursor.getString(cursor
                    .getColumnIndexOrThrow("title"));
            mChapterListBean.is_free = cursor.getInt(cursor
                    .getColumnIndexOrThrow("is_free"));
            mChapterListBean.lastupdate = cursor.getInt(cursor
                    .getColumnIndexOrThrow("lastupdate"));
            mChapterListBean.url = cursor.getString(cursor
                    .getColumnIndexOrThrow("url"));
            mChapterListBean.pagecount = cursor.getInt(cursor
                    .getColumnIndexOrThrow("pagecount"));
            mChapterListBean.pageIndex = cursor.getInt(cursor
                    .getColumnIndexOrThrow("pageIndex"));
            mChapterListBean.width = cursor.getString(cursor
                    .getColumnIndexOrThrow("width"));
            mChapterListBean.height = cursor.getString(cursor
                    .getColumnIndexOrThrow("height"));
            mChapterListBean.state = cursor.getInt(cursor
                    .getColumnIndexOrThrow("state"));
            mChapterListBean.size = cursor.getLong(cursor
                    .getColumnIndexOrThrow("size"));

            mChapterListBean.buy = cursor.getInt(cursor
                    .getColumnIndexOrThrow("buy"));

        } catch (Exception e) {
            Log.e(TAG, "getContentByContentid Exception e=" + e.toString());
            mChapterListBean = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mChapterListBean;
    }

    // sums the stored size of all chapters with the given page indices
    public synchronized Long getStorage(List<String> pageIndex) {
        // An empty list returns 0 without touching the database, because "in()" with no values
        // would not form a valid clause.
        if (pageIndex.size() == 0)
            return 0l;
        String selection = " pageIndex in(";
        for (String pi : pageIndex) {
            // Each value is pasted in as written, so every entry must already be a valid SQL
            // literal. For ["3","5","8"] the loop builds " pageIndex in(3,5,8,".
            selection += pi + ",";
        }
        // Drops the comma left after the last value, so the example becomes " pageIndex in(3,5,8"
        // before ")" is appended.
        selection = selection.substring(0, selection.length() - 1);
        selection += ")";
        long size = 0l;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            cursor = db.rawQuery("select sum(size) from tb_content where "
                    + selection,
                    null);
            if (cursor != null && cursor.getCount() != 0) {
                // sum() is an aggregate and yields a single row, so this loop reads one value.
                while (cursor.moveToNext()) {
                    size = cursor.getLong(0);
                }
            }
        } catch (Exception e) {
            // On failure size keeps its initial 0, so the caller cannot tell an error from an
            // empty total.
            Log.e(TAG, "getStorage Exception=" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.e(TAG, "getStorage size =" + size);
        return size;
    }

    /**
     * Fetches every content_id in tb_content and compares each one in Java with equals, stopping
     * at the first match, instead of filtering with a WHERE clause. The cost grows with the number
     * of chapter rows. Any exception is logged and reported as false.
     */
    public synchronized boolean isExistSerial(ChapterListBean mChapterListBean) {
        Cursor cursor = null;
        String[] col = { "content_id" };
        try {
            boolean result = false;
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            cursor = db.query("tb_content", col, null, null,
                    null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    String content_id = cursor.getString(cursor
                            .getColumnIndexOrThrow("content_id"));
                    if (content_id.equals(mChapterListBean.content_id)) {
                        result = true;
                        break;
                    }
                }
            }
            // Returning from inside the try still runs finally, so the cursor is closed before the
            // result reaches the caller.
            return result;

        } catch (Exception e) {
            Log.e(TAG, "isExistSerial Exception=" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Replaces the whole image table with pList. A null or empty list returns at once and leaves
     * the stored images untouched. Otherwise deleteImg first removes every image row, including
     * rows of chapters not in pList, and then each bean is inserted inside one transaction.
     */
    public synchronized void addImg(List<ContentImageBean> pList) {
        if (pList == null || pList.size() == 0)
            return;

        // The clearing happens in its own statement before beginTransaction, so it stays committed
        // even if the inserts later fail.
        deleteImg();

        Log.i("luoj", "delete img = " + pList.size());
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.beginTransaction();

        for (int i = 0; i < pList.size(); i++) {
            ContentImageBean mContentImagePo = pList.get(i);
            try {
                ContentValues values = new ContentValues();
                values.put("content_id", mContentImagePo.getContent_id());
                values.put("contentImageUrl",
                        mContentImagePo.getContentImageUrl());
                values.put("state", mContentImagePo.getState());
                values.put("pageIndex", mContentImagePo.getPageIndex());
                values.put("page", mContentImagePo.getPage());
                db.insert("tb_contentImage", null, values);
            } catch (Exception ex) {
                Log.e(TAG, "addImg Exception=" + ex.toString());
            }
        }

        if (db != null) {
            // Rows that threw were already logged and skipped; the rest are committed here
            // together.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        Log.i("luoj", "delete end = " + pList.size());
    }

    /**
     * Moves images of one chapter from one state to another, for example state "1" to "2". Only
     * rows whose current state equals the state argument change. That argument is written into the
     * clause unquoted, so "1" gives "content_id=? and state=1", while content_id is bound as a
     * parameter.
     */
    public synchronized void updateImgByState(String content_id, String state,
            String newstate) {
        try {

            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("state", newstate);
            db.update("tb_contentImage", values,
                    "content_id=? and state=" + state,
                    new String[] { String.valueOf(content_id) });
        } catch (Exception ex) {
            Log.e(TAG, "updateImgByState Exception=" + ex.toString());
        }
    }

    public synchronized void updateImg(String url, String state) {
        try {

            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("state", state);
            // Every row with this URL is updated, so duplicate URLs across chapters all get the
            // new state.
            db.update("tb_contentImage", values,
                    "contentImageUrl=?", new String[] { String.valueOf(url) });
        } catch (Exception ex) {
            Log.e(TAG, "updateImg Exception=" + ex.toString());
        }
    }

    public synchronized void updateImgByEpi(String content_id, String state) {
        try {

            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("state", state);
            // Sets the same state on every image of the chapter, whatever state each image held
            // before.
            db.update("tb_contentImage", values,
                    "content_id=?", new String[] { String.valueOf(content_id) });
        } catch (Exception ex) {
            Log.e(TAG, "updateImgByEpi Exception=" + ex.toString());
        }
    }

    /**
     * Writes the chapter's state column, which the update pass in addSerial leaves as stored.
     */
    public synchronized void updateChapter(String content_id, int state) {

        try {

            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("state", state);
            db.update("tb_content", values,
                    "content_id=?", new String[] { String.valueOf(content_id) });
        } catch (Exception ex) {
            Log.e(TAG, "updateChapter Exception=" + ex.toString());
        }
    }

    public synchronized void updateOrder(String content_id, int order) {
        try {

            Log.i("tag", " update content_id !!!"+content_id+" order " + order);
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // orderindex is the column getContentByStateClass sorts on and getMaxOrder reads.
            values.put("orderindex", order);
            db.update("tb_content", values,
                    "content_id=?", new String[] { String.valueOf(content_id) });
        } catch (Exception ex) {
            Log.e(TAG, "updateOrder Exception=" + ex.toString());
        }
    }

    public synchronized int getMaxOrder() {
        Cursor cursor = null;
        int order = 0;
        try {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            // max() yields a single row. order stays 0 when the query fails, so an error and a
            // table whose largest orderindex is 0 look alike to the caller.
            cursor = db.rawQuery("select max(orderindex) from tb_content", null);
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    order = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getMaxOrder Exception=" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.e("tag", "order =" + order);
        return order;
    }

    /**
     * Maps every image row of one chapter into a new list. Returns null when the chapter has no
     * image rows. Unlike getContenList, the list is not reset in the catch block, so after a
     * mid-read failure the caller receives the rows read before it.
     */
    public synchronized List<ContentImageBean> getContentImageListByContent_id(
            String content_id) {
        final String selection = "content_id=?";
        Cursor cursor = null;
        List<ContentImageBean> mImageList = null;
        try {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            cursor = db.query("tb_contentImage", null,
                    selection, new String[] { String.valueOf(content_id) }, null, null, null);

            if (cursor == null || cursor.getCount() == 0) {
                return mImageList;
            }
            mImageList = new ArrayList<ContentImageBean>();
            while (cursor.moveToNext()) {
                ContentImageBean mContentImagePo = new ContentImageBean();
                mContentImagePo.setContent_id(cursor.getString(cursor
                        .getColumnIndexOrThrow("content_id")));
                mContentImagePo.setContentImageUrl(cursor.getString(cursor
                        .getColumnIndexOrThrow("contentImageUrl")));
                mContentImagePo.setState(cursor.getInt(cursor
                        .getColumnIndexOrThrow("state")));
                mContentImagePo.setPageIndex(cursor.getInt(cursor
                        .getColumnIndexOrThrow("pageIndex")));
                mContentImagePo.setPage(cursor.getInt(cursor
                        .getColumnIndexOrThrow("page")));
                mImageList.add(mContentImagePo);
            }

        } catch (Exception e) {
            Log.e(TAG, "getContentImageListByContent_id Exception=" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mImageList;
    }

    public synchronized List<ContentImageBean> getWaitingDownloadImageListByContent_id(
            String content_id) {
        // Narrows the same chapter lookup to rows whose state is exactly 1; all other states are
        // excluded.
        final String selection = "content_id=?" + " and "
                + "state= 1";
        Cursor cursor = null;
        List<ContentImageBean> mImageList = null;
        try {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            cursor = db.query("tb_contentImage", null,
                    selection, new String[] { String.valueOf(content_id) }, null, null, null);

            if (cursor == null || cursor.getCount() == 0) {
                return mImageList;
            }
            mImageList = new ArrayList<ContentImageBean>();
            while (cursor.moveToNext()) {
                ContentImageBean mContentImagePo = new ContentImageBean();
                mContentImagePo.setContent_id(cursor.getString(cursor
                        .getColumnIndexOrThrow("content_id")));
                mContentImagePo.setContentImageUrl(cursor.getString(cursor
                        .getColumnIndexOrThrow("contentImageUrl")));
                mContentImagePo.setState(cursor.getInt(cursor
                        .getColumnIndexOrThrow("state")));
                mContentImagePo.setPageIndex(cursor.getInt(cursor
                        .getColumnIndexOrThrow("pageIndex")));
                mContentImagePo.setPage(cursor.getInt(cursor
                        .getColumnIndexOrThrow("page")));
                mImageList.add(mContentImagePo);
            }

        } catch (Exception e) {
            Log.e(TAG, "getWaitingDownloadImageListByContent_id Exception=" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mImageList;
    }

    public synchronized ContentImageBean getContentImageByUrl(String url) {
        final String selection = "contentImageUrl=?";
        Cursor cursor = null;
        ContentImageBean mContentImagePo = null;
        try {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            cursor = db.query("tb_contentImage", null,
                    selection, new String[] { String.valueOf(url) }, null, null, null);

            if (cursor == null || cursor.getCount() == 0) {
                return mContentImagePo;
            }

            // All rows with this URL are visited and each one overwrites the bean, so with
            // duplicate URLs the last row in cursor order is returned. If no row matches, the
            // result is null.
            while (cursor.moveToNext()) {
                mContentImagePo = new ContentImageBean();
                mContentImagePo.setContent_id(cursor.getString(cursor
                        .getColumnIndexOrThrow("content_id")));
                mContentImagePo.setContentImageUrl(cursor.getString(cursor
                        .getColumnIndexOrThrow("contentImageUrl")));
                mContentImagePo.setState(cursor.getInt(cursor
                        .getColumnIndexOrThrow("state")));
                mContentImagePo.setPageIndex(cursor.getInt(cursor
                        .getColumnIndexOrThrow("pageIndex")));
                mContentImagePo.setPage(cursor.getInt(cursor
                        .getColumnIndexOrThrow("page")));
            }
        } catch (Exception e) {
            Log.e(TAG, "getContentImageByUrl Exception=" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mContentImagePo;
    }

    /**
     * Like isExistSerial, this loads every stored image URL and compares each one in Java,
     * stopping at the first equal one. Cost grows with the image table, and an exception gives
     * false.
     */
    public synchronized boolean isExistImg(ContentImageBean mContentImagePo) {
        Cursor cursor = null;
        String[] col = { "contentImageUrl" };
        try {
            boolean result = false;
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            cursor = db.query("tb_contentImage", col, null,
                    null, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    String url = cursor.getString(cursor
                            .getColumnIndexOrThrow("contentImageUrl"));
                    if (url
                            .equals(mContentImagePo.getContentImageUrl())) {
                        result = true;
                        break;
                    }
                }
            }
            return result;

        } catch (Exception e) {
            Log.e(TAG, "isExistImg Exception=" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * get content page index from database
     */
    public synchronized int getPageIndex(String content_id) {

        Cursor cursor = null;
        int pageIndex = 0;
        final String selection = "content_id=?";
        try {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            // All columns are fetched, though only pageIndex is read from the first matching row.
            cursor = db.query("tb_content", null, selection,
                    new String[] { String.valueOf(content_id) }, null, null, null);

            // A missing chapter and a failed query both give 0, the same value a chapter stored
            // with pageIndex 0 returns.
            if (cursor == null || cursor.getCount() == 0) {
                return 0;
            }
            cursor.moveToFirst();
            pageIndex = cursor.getInt(cursor.getColumnIndexOrThrow("pageIndex"));
        } catch (Exception e) {
            Log.e(TAG, "getPageIndex Exception=" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pageIndex;
    }

    /**
     * pType 0 reads pageIndex from the last row of an unordered full-table query, pType 1 from the
     * first row, and any other value returns 0 without moving the cursor. Since no ORDER BY is
     * given, "first" and "last" follow whatever order the query returns the rows in. An empty
     * table or an error also gives 0.
     */
    public synchronized int getLastPageIndex(int pType) {

        Cursor cursor = null;
        int pageIndex = 0;
        try {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            cursor = db.query("tb_content", null, null,
                    null, null, null, null);

            if (cursor == null || cursor.getCount() == 0) {
                return pageIndex;
            }
            if (pType == 0) {// last row
                cursor.moveToLast();
                pageIndex = cursor.getInt(cursor.getColumnIndexOrThrow("pageIndex"));
            } else if (pType == 1) {
                cursor.moveToFirst();
                pageIndex = cursor.getInt(cursor.getColumnIndexOrThrow("pageIndex"));
            }
        } catch (Exception e) {
            Log.e(TAG, "getLastPageIndex Exception=" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pageIndex;
    }

    public synchronized List<ChapterListBean> getContentByState(int pState) {
        // The state is quoted into the clause, e.g. 2 gives state='2'.
        final String selection = "state='" + pState + "'";
        Cursor cursor = null;
        List<ChapterListBean> mChapterList = null;
        try {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            cursor = db.query("tb_content", null, selection,
                    null, null, null, null);

            // Null, not an empty list, means no chapter has that state.
            if (cursor == null || cursor.getCount() == 0) {
                return mChapterList;
            }
            mChapterList = new ArrayList<ChapterListBean>();
            while (cursor.moveToNext()) {
                ChapterListBean mChapterListBean = new ChapterListBean();
                mChapterListBean.content_id = cursor.getString(cursor
                        .getColumnIndexOrThrow("content_id"));
                mChapterListBean.title = cursor.getString(cursor
                        .getColumnIndexOrThrow("title"));
                mChapterListBean.is_free = cursor.getInt(cursor
                        .getColumnIndexOrThrow("is_free"));
                mChapterListBean.lastupdate = cursor.getInt(cursor
                        .getColumnIndexOrThrow("lastupdate"));
                mChapterListBean.url = cursor.getString(cursor
                        .getColumnIndexOrThrow("url"));
                mChapterListBean.pagecount = cursor.getInt(cursor
                        .getColumnIndexOrThrow("pagecount"));
                mChapterListBean.pageIndex = cursor.getInt(cursor
                        .getColumnIndexOrThrow("pageIndex"));
                mChapterListBean.width = cursor.getString(cursor
                        .getColumnIndexOrThrow("width"));
                mChapterListBean.height = cursor.getString(cursor
                        .getColumnIndexOrThrow("height"));
                mChapterListBean.state = cursor.getInt(cursor
                        .getColumnIndexOrThrow("state"));
                mChapterListBean.size = cursor.getLong(cursor
                        .getColumnIndexOrThrow("size"));
                mChapterListBean.buy = cursor.getInt(cursor
                        .getColumnIndexOrThrow("buy"));
                mChapterList.add(mChapterListBean);
            }

        } catch (Exception e) {
            Log.e(TAG, "getContentByState Exception=" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mChapterList;
    }

    synchronized public List<ChapterListBean> getContentByStateClass() {
        // Selects chapters whose state equals any of the three DownloadParameterConfig values,
        // joined with "or"; no selection arguments are needed because the values are written into
        // the text.
        String selection = "state="
                + DownloadParameterConfig.STATE_LOADING
                + " or state="
                + DownloadParameterConfig.STATE_PAUSE
                + " or state="
                + DownloadParameterConfig.STATE_FAIL;
        Cursor cursor = null;
        List<ChapterListBean> mChapterList = null;
        try {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            // The rows come back sorted ascending by orderindex, the value written by updateOrder,
            // so the list order follows those stored numbers.
            cursor = db.query("tb_content", null, selection,
                    null, null, null, "orderindex");

            if (cursor == null || cursor.getCount() == 0) {
                return mChapterList;
            }
            mChapterList = new ArrayList<ChapterListBean>();
            while (cursor.moveToNext()) {
                ChapterListBean mChapterListBean = new ChapterListBean();
                mChapterListBean.content_id = cursor.getString(cursor
                        .getColumnIndexOrThrow("content_id"));
                mChapterListBean.title = cursor.getString(cursor
                        .getColumnIndexOrThrow("title"));
                mChapterListBean.is_free = cursor.getInt(cursor
                        .getColumnIndexOrThrow("is_free"));
                mChapterListBean.lastupdate = cursor.getInt(cursor
                        .getColumnIndexOrThrow("lastupdate"));
                mChapterListBean.url = cursor.getString(cursor
                        .getColumnIndexOrThrow("url"));
                mChapterListBean.pagecount = cursor.getInt(cursor
                        .getColumnIndexOrThrow("pagecount"));
                mChapterListBean.pageIndex = cursor.getInt(cursor
                        .getColumnIndexOrThrow("pageIndex"));
                mChapterListBean.width = cursor.getString(cursor
                        .getColumnIndexOrThrow("width"));
                mChapterListBean.height = cursor.getString(cursor
                        .getColumnIndexOrThrow("height"));
                mChapterListBean.state = cursor.getInt(cursor
                        .getColumnIndexOrThrow("state"));
                mChapterListBean.size = cursor.getLong(cursor
                        .getColumnIndexOrThrow("size"));

                mChapterListBean.buy = cursor.getInt(cursor
                        .getColumnIndexOrThrow("buy"));
                mChapterList.add(mChapterListBean);
                // orderindex is read only for this log line and is not copied into the bean.
                Log.i("tag", "get downloading list !!!aa"
                        + mChapterListBean.content_id + "  "
                        + cursor.getInt(cursor.getColumnIndexOrThrow("orderindex")));
            }

        } catch (Exception e) {
            Log.e(TAG, "getContentByStateClass Exception=" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mChapterList;

    }

    /**
     * Counts a chapter's image rows by running a full query and taking getCount of the cursor.
     * Zero is returned for no rows and also when the query fails.
     */
    public synchronized int getContentIdCount(String content_id) {
        int result = 0;
        Cursor cursor = null;
        final String selection = "content_id=?";
        try {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            cursor = db.query("tb_contentImage", null,
                    selection, new String[] { String.valueOf(content_id) }, null, null, null);
            if (cursor != null) {
                result = cursor.getCount();
            }

        } catch (Exception ex) {
            Log.e(TAG, "getContentIdCount Exception=" + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    public synchronized void updateBuy(String content_id, int buy) {
        try {

            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("buy", buy);
            db.update("tb_content", values,
                    "content_id=?", new String[] { String.valueOf(content_id) });
        } catch (Exception ex) {
            Log.e(TAG, "updateBuy Exception=" + ex.toString());
        }
    }

    /**
     * Sets buy to 0 on every chapter whose is_free is 0, leaving rows with any other is_free value
     * unchanged. The error text reuses the updateBuy label.
     */
    public synchronized void updateUnBuy() {
        try {

            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("buy", 0);
            db.update("tb_content", values,
                    "is_free= 0", null);
        } catch (Exception ex) {
            Log.e(TAG, "updateBuy Exception=" + ex.toString());
        }
    }

    // get all stored content images
    public synchronized List<ContentImageBean> getImgeList() {

        // Unlike the other image readers, this one also reads the id column and assigns bean
        // fields directly instead of using setters. It returns null when the table is empty.
        Cursor cursor = null;
        List<ContentImageBean> mContentImageList = null;
        try {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM tb_contentImage", null);
            if (cursor == null || cursor.getCount() == 0) {
                return mContentImageList;
            }
            mContentImageList = new ArrayList<ContentImageBean>();
            while (cursor.moveToNext()) {
                ContentImageBean mContentImageBean = new ContentImageBean();
                mContentImageBean.id = cursor.getInt(cursor
                        .getColumnIndexOrThrow("id"));
                mContentImageBean.content_id = cursor.getString(cursor
                        .getColumnIndexOrThrow("content_id"));
                mContentImageBean.state = cursor.getInt(cursor
                        .getColumnIndexOrThrow("state"));
                mContentImageBean.contentImageUrl = cursor.getString(cursor
                        .getColumnIndexOrThrow("contentImageUrl"));
                mContentImageBean.pageIndex = cursor.getInt(cursor
                        .getColumnIndexOrThrow("pageIndex"));
                mContentImageBean.page = cursor.getInt(cursor
                        .getColumnIndexOrThrow("page"));
                mContentImageList.add(mContentImageBean);
            }

        } catch (Exception e) {
            Log.e(TAG, "getImgeList Exception=" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mContentImageList;
    }

    /**
     * Counts image rows whose pageIndex is below the given value, for any chapter. The value is
     * pasted unquoted, so "5" gives "where pageIndex<5", and it must form a valid SQL expression.
     * Failure is logged and gives 0.
     */
    public synchronized int getLastImageCount(String pageIndex) {
        int result = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM tb_contentImage"
                    + " where pageIndex<" + pageIndex, null);
            if (cursor != null) {
                result = cursor.getCount();
            }
        } catch (Exception ex) {
            Log.e(TAG, "getLastImageCount Exception=" + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Empties tb_content only; image and behaviour rows are left in place.
     */
    synchronized public void deleteSerial() {
        try {

            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            db.delete("tb_content", null, null);
        } catch (Exception ex) {
            Log.e(TAG, "deleteSerial Exception=" + ex.toString());
        }
    }

    /**
     * Empties tb_contentImage for every chapter. addImg calls this before it inserts its new list.
     */
    synchronized public void deleteImg() {
        try {

            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            db.delete("tb_contentImage", null, null);
        } catch (Exception ex) {
            Log.e(TAG, "deleteImg Exception=" + ex.toString());
        }
    }

    /**
     * Gives the same number as getContentIdCount. The explicit empty check only returns the same 0
     * earlier.
     */
    public synchronized int getImageUrlCount(String content_id) {
        Cursor cursor = null;
        int result = 0;
        final String selection = "content_id=?";
        try {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            cursor = db.query("tb_contentImage", null,
                    selection, new String[] { String.valueOf(content_id) }, null, null, null);

            if (cursor == null || cursor.getCount() == 0) {
                return result;
            }
            result = cursor.getCount();

        } catch (Exception e) {
            Log.e(TAG, "getImageUrlCount Exception=" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Reads pageIndex from the last row of an unordered full query, the same value
     * getLastPageIndex(0) returns. An empty table or an error gives 0.
     */
    public synchronized int getLastChapter() {

        Cursor cursor = null;
        int pageIndex = 0;
        try {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            cursor = db.query("tb_content", null, null,
                    null, null, null, null);

            if (cursor == null || cursor.getCount() == 0) {
                return pageIndex;
            }
            cursor.moveToLast();
            pageIndex = cursor.getInt(cursor.getColumnIndexOrThrow("pageIndex"));
        } catch (Exception e) {
            Log.e(TAG, "getLastChapter Exception=" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pageIndex;
    }

    /**
     * Replaces all behaviour rows with the given list. A null or empty list returns early and
     * keeps the old rows. Otherwise deleteBehavior clears the table in its own statement, outside
     * the transaction, and the inserts then commit together.
     */
    public synchronized void addBehaviorList(List<BehaviourBean> mBehaviorList) {
        if (mBehaviorList == null || mBehaviorList.size() == 0)
            return;
        deleteBehavior();
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.beginTransaction();

        for (int i = 0; i < mBehaviorList.size(); i++) {
            BehaviourBean mBehaviourBean = mBehaviorList.get(i);
            try {
                ContentValues values = new ContentValues();
                values.put("corritor", mBehaviourBean.corritor);
                values.put("corritor_relation",
                        mBehaviourBean.corritor_relation);
                values.put("version", mBehaviourBean.version);
                values.put("createtime", mBehaviourBean.createtime);
                values.put("ua", mBehaviourBean.ua);
                values.put("contentcode", mBehaviourBean.contentcode);
                values.put("posinfo", mBehaviourBean.posinfo);
                values.put("page", mBehaviourBean.page);
                values.put("appname", mBehaviourBean.appname);
                // A row that throws is logged and skipped, and the remaining rows are still
                // committed below.
                db.insert("tb_behavior", null, values);
            } catch (Exception ex) {
                Log.e(TAG, "addBehaviorList Exception=" + ex.toString());
            }
        }

        if (db != null) {
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    public synchronized void deleteBehavior() {
        try {

            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            db.delete("tb_behavior", null, null);
        } catch (Exception ex) {
            Log.e(TAG, "deleteBehavior Exception=" + ex.toString());
        }
    }

    /**
     * Returns every behaviour row with each column read as a string. The result is null when the
     * table is empty.
     */
    public synchronized List<BehaviourBean> getBehavior() {

        Cursor cursor = null;
        List<BehaviourBean> mBehavioerList = null;
        try {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM tb_behavior", null);
            if (cursor == null || cursor.getCount() == 0) {
                return mBehavioerList;
            }
            mBehavioerList = new ArrayList<BehaviourBean>();
            while (cursor.moveToNext()) {
                BehaviourBean mBehaviorBean = new BehaviourBean();
                mBehaviorBean.corritor = cursor.getString(cursor
                        .getColumnIndexOrThrow("corritor"));
                mBehaviorBean.corritor_relation = cursor.getString(cursor
                        .getColumnIndexOrThrow("corritor_relation"));
                mBehaviorBean.version = cursor.getString(cursor
                        .getColumnIndexOrThrow("version"));
                mBehaviorBean.createtime = cursor.getString(cursor
                        .getColumnIndexOrThrow("createtime"));
                mBehaviorBean.ua = cursor.getString(cursor
                        .getColumnIndexOrThrow("ua"));
                mBehaviorBean.contentcode = cursor.getString(cursor
                        .getColumnIndexOrThrow("contentcode"));
                mBehaviorBean.posinfo = cursor.getString(cursor
                        .getColumnIndexOrThrow("posinfo"));
                mBehaviorBean.page = cursor.getString(cursor
                        .getColumnIndexOrThrow("page"));
                mBehaviorBean.appname = cursor.getString(cursor
                        .getColumnIndexOrThrow("appname"));
                mBehavioerList.add(mBehaviorBean);
            }

        } catch (Exception e) {
            Log.e(TAG, "getBehavior Exception=" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mBehavioerList;
    }

    // get the content image list not downloaded completed
    public synchronized List<ContentImageBean> getUndownloadContentImageListByContent_id(
    		String content_id)
    {
    	// Selects a chapter's image rows whose state is anything but 4. Unlike the other list
    	// readers, it returns an empty list rather than null when nothing matches. The list is
    	// created before the row check, so null comes back only if the query itself throws.
    	Log.e("1111", "getContentImageListByContent_id content_id="+content_id);
        final String selection = "content_id=?" +" and "
                + "state" + " <> 4";
        Cursor cursor = null;
        List<ContentImageBean> mImageList = null;
        try
        {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            cursor = db.query("tb_contentImage", null,
                    selection, new String[] { String.valueOf(content_id) }, null, null, null);
           
            mImageList = new ArrayList<ContentImageBean>();
            if (cursor != null && cursor.getCount() != 0)
            {
            	 while (cursor.moveToNext()) {
                     ContentImageBean mContentImagePo = new ContentImageBean();
                     mContentImagePo.setContent_id(cursor.getString(cursor
                             .getColumnIndexOrThrow("content_id")));
                     mContentImagePo.setContentImageUrl(cursor.getString(cursor
                             .getColumnIndexOrThrow("contentImageUrl")));
                     mContentImagePo.setState(cursor.getInt(cursor
                             .getColumnIndexOrThrow("state")));
                     mContentImagePo.setPageIndex(cursor.getInt(cursor
                             .getColumnIndexOrThrow("pageIndex")));
                     mContentImagePo.setPage(cursor.getInt(cursor
                             .getColumnIndexOrThrow("page")));
                     mImageList.add(mContentImagePo);
                 }
            }
           
        }
        catch (Exception e)
        {
            Log.e(TAG, "getContentImageListByContent_id Exception=" + e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return mImageList;
    }
    /**
     * Loads every stored pageIndex and compares each one in Java, returning true at the first
     * equal value. An empty table or an exception gives false.
     */
    synchronized public boolean isExistPageIndex(int pageIndex) {

        Cursor cursor = null;
        String[] col = { "pageIndex" };
        try {
            boolean result = false;
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            cursor = db.query("tb_content", col, null, null,
                    null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    int index = cursor.getInt(cursor
                            .getColumnIndexOrThrow("pageIndex"));
                    if (index == pageIndex) {
                        result = true;
                        break;
                    }
                }
            }
            return result;

        } catch (Exception e) {
            Log.e(TAG, "isExistpageIndex Exception=" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

}
