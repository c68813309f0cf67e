/*
 * Wraps one SQLite database that holds the control grid, seeding nine default rows with positions
 * 1 to 9 when the file is first created. Callers must call open() before any query, insert, update
 * or delete, since those use the db handle that open() sets, and call close() afterwards.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The panel's nine cells in table "tblcontrolls" (position, name, icon_name). A new database holds
 * the same nine defaults that EditToolActivity's reset writes, since the panel reads nine rows.
 */
public class ControlDatabase {
    private static final String DATABASE_NAME = "controls.db";
    /**
     * Index i becomes position i + 1; each pair is a name, then an icon name.
     */
    private static final String[][] DEFAULTS = {
            {"Wifi", "ic_wifi_on"}, {"Camera", "ic_camera"}, {"Bluetooth", "ic_bt_on"},
            {"Brightness", "ic_brightness_auto"}, {"Settings", "ic_setting"}, {"Flashlight", "ic_flash_on"},
            {"Mode", "ic_ringer_normal"}, {"Home", "ic_home"}, {"Lock", "ic_lock"}};

    private final Helper helper;
    private SQLiteDatabase db;

    public ControlDatabase(Context context) {
        helper = new Helper(context);
    }

    public ControlDatabase open() {
        // The first call creates the database and runs Helper.onCreate, so the defaults exist
        // before the first read.
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    public Cursor getAllRows(String table) {
        return db.query(table, null, null, null, null, null, null);
    }

    public long insert(String table, ContentValues values) {
        return db.insert(table, null, values);
    }

    /**
     * The where clause takes no bound arguments, so any values must be written into the string
     * itself.
     */
    public int update(String table, ContentValues values, String whereClause) {
        return db.update(table, values, whereClause, null);
    }

    public int deleteAll(String table) {
        return db.delete(table, null, null);
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not yet exist; the table has no key, so
            // nothing makes positions unique.
            db.execSQL("CREATE TABLE tblcontrolls (position INTEGER, name TEXT, icon_name TEXT)");
            for (int i = 0; i < DEFAULTS.length; i++) {
                ContentValues values = new ContentValues();
                values.put("position", i + 1);
                values.put("name", DEFAULTS[i][0]);
                values.put("icon_name", DEFAULTS[i][1]);
                db.insert("tblcontrolls", null, values);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
