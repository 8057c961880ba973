/*
 * Keeps daily almanac records in a local SQLite table keyed by a day string, and mirrors them in a
 * static in-memory map. getInstance creates the table if it is missing and reloads the whole map
 * from the table on every call. syncAll compares incoming records against that map and writes only
 * new or changed rows. Every database access goes through the reference-counted
 * openDatabase/closeDatabase pair, so each open must be matched by exactly one close.
 */
package com.ixraren.countdown.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixraren.countdown.base.CountDownApp;
import com.ixraren.countdown.model.DailyAlmanac;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

public class CalendarDao {
    private static CalendarDao instance;
    private CalendarDbHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * Number of outstanding openDatabase calls; the shared handle is opened on the 0→1 step and
     * closed on the step back to 0.
     */
    private AtomicInteger openCount = new AtomicInteger();

    /**
     * Static and shared by every caller, keyed by DailyAlmanac.day; it stays null after clearCache
     * until getInstance reloads it.
     */
    private static HashMap<String, DailyAlmanac> cache;

    /**
     * Fragments that buildCreateTableSql joins; the spaces around separators and parentheses keep
     * the tokens apart in the SQL text.
     */
    public static final String TABLE_NAME = "calendar";
    public static final String CREATE_TABLE_PREFIX = "create table if not exists ";
    public static final String NOT_NULL_COLUMN_SUFFIX = " varchar(1024) not null ";
    public static final String COLUMN_SUFFIX = " varchar(1024) ";
    public static final String COLUMN_SEPARATOR = " , ";
    public static final String OPEN_PAREN = " ( ";
    public static final String CLOSE_PAREN = " ) ";

    private CalendarDao() {
        dbHelper = new CalendarDbHelper(CountDownApp.instance);
    }

    public static CalendarDao getInstance() {
        if (instance == null) {
            synchronized (CalendarDao.class) {
                if (instance == null) {
                    instance = new CalendarDao();
                }
            }
        }
        // These two steps run on every call, not only the first: "if not exists" makes the create
        // a no-op once the table exists, and the cache is replaced with a fresh full read of the
        // table.
        instance.createTable();
        cache = instance.queryAll();
        return instance;
    }

    // Reference-counted open: only the first caller actually opens the database.
    public synchronized SQLiteDatabase openDatabase() {
        // For example, the first caller moves the count from 0 to 1 and opens the database; a
        // nested caller moves it to 2 and gets the same handle.
        if (openCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    // Closes the database once the last caller has released it.
    public synchronized void closeDatabase() {
        // Only the release that brings the count back to zero closes the handle, so earlier
        // releases leave it open for the other holders.
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    /**
     * After this, getCache hands out a new empty map on each call, so anything put into that map
     * is not kept.
     */
    public synchronized void clearCache() {
        cache.clear();
        cache = null;
    }

    public HashMap<String, DailyAlmanac> getCache() {
        if (cache == null)
            return new HashMap<String, DailyAlmanac>();
        return cache;
    }

    /**
     * For each incoming entry: if it is equal to the cached record, nothing happens; if it
     * differs, the cache and the row are updated; if the day is not cached, it is cached and
     * inserted. The cache key is value.day, not the incoming map key.
     */
    public synchronized void syncAll(HashMap<String, DailyAlmanac> calendar) {
        Iterator<?> cursor = calendar.entrySet().iterator();
        while (cursor.hasNext()) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, DailyAlmanac> entry = (Map.Entry<String, DailyAlmanac>) cursor.next();
            String key = entry.getKey();
            DailyAlmanac value = calendar.get(key);

            DailyAlmanac temp = cache.get(key);
            if (temp != null) {
                if (!value.equals(temp)) {
                    cache.put(value.day, value);
                    this.updateRecord(value);
                }
            } else {
                cache.put(value.day, value);
                this.insertRecord(value);
            }
        }

    }

    /**
     * Drops the day from the cache and deletes every row whose day column matches; it returns true
     * whether or not any row existed.
     */
    public boolean deleteByDay(String day) {
        cache.remove(day);
        cache.remove(day);
        this.openDatabase().delete(TABLE_NAME, "day=?", new String[] {
            day
        });
        this.closeDatabase();
        return true;
    }

    /**
     * Overwrites all columns of the rows whose day matches; it writes through the shared database
     * field that openDatabase has just set.
     */
    private void updateRecord(DailyAlmanac record) {
        this.openDatabase();
        ContentValues values = new ContentValues();
        values.put("day", record.day);
        values.put("yi", record.suitable);
        values.put("ji", record.avoid);
        values.put("festival", record.festival);
        values.put("lunar_month", record.lunarMonth);

        this.database.update(TABLE_NAME, values, "day=?", new String[] {
            record.day
        });
        this.closeDatabase();
    }

    /**
     * Writes one new row with the same five columns that updateRecord sets.
     */
    private void insertRecord(DailyAlmanac almanac) {
        SQLiteDatabase database = openDatabase();
        ContentValues values = new ContentValues();
        values.put("day", almanac.day);
        values.put("yi", almanac.suitable);
        values.put("ji", almanac.avoid);
        values.put("festival", almanac.festival);
        values.put("lunar_month", almanac.lunarMonth);

        database.insert(TABLE_NAME, null, values);
        closeDatabase();
    }

    private boolean createTable() {
        openDatabase().execSQL(buildCreateTableSql());
        closeDatabase();
        return true;
    }

    /**
     * Produces "create table if not exists calendar ( day varchar(1024) not null  , yi ... ,
     * lunar_month varchar(1024) not null  ) ". The column order day, yi, ji, festival, lunar_month
     * is what readRecord's positional indexes depend on.
     */
    public static String buildCreateTableSql() {
        StringBuilder sql = new StringBuilder("");
        sql.append(CREATE_TABLE_PREFIX);
        sql.append(TABLE_NAME);
        sql.append(OPEN_PAREN);
        sql.append("day").append(NOT_NULL_COLUMN_SUFFIX).append(COLUMN_SEPARATOR);
        sql.append("yi").append(NOT_NULL_COLUMN_SUFFIX).append(COLUMN_SEPARATOR);
        sql.append("ji").append(NOT_NULL_COLUMN_SUFFIX).append(COLUMN_SEPARATOR);
        sql.append("festival").append(NOT_NULL_COLUMN_SUFFIX).append(COLUMN_SEPARATOR);
        sql.append("lunar_month").append(NOT_NULL_COLUMN_SUFFIX);

        sql.append(CLOSE_PAREN);
        return sql.toString();
    }

    /**
     * Reads every row, ordered by day, into a HashMap (which does not keep that order); a later
     * row with the same day replaces an earlier one. A read error is printed and the rows read so
     * far are returned; the cursor and the database hold are released in every case.
     */
    public synchronized HashMap<String, DailyAlmanac> queryAll() {
        HashMap<String, DailyAlmanac> list = new HashMap<String, DailyAlmanac>();
        Cursor cursor = this.openDatabase().query(TABLE_NAME, null, null, null, null, null,
                "day asc", null);
        try {
            while (cursor.moveToNext()) {
                DailyAlmanac temp = readRecord(cursor);
                list.put(temp.day, temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            this.closeDatabase();
        }
        return list;
    }

    /**
     * The query passes a null projection, so columns come back in table order: 0 day, 1 yi, 2 ji,
     * 3 festival, 4 lunar_month.
     */
    private DailyAlmanac readRecord(Cursor c) throws JSONException {
        DailyAlmanac almanac = new DailyAlmanac();
        almanac.day = c.getString(0);
        almanac.suitable = c.getString(1);
        almanac.avoid = c.getString(2);
        almanac.festival = c.getString(3);
        almanac.lunarMonth = c.getString(4);
        return almanac;
    }
}
