/*
 * Upgrades the schema while keeping rows. onUpgrade renames each user table to its _OLD name, has
 * DaoMaster create all current tables, copies the columns each pair shares, then drops the old
 * copy; userTables and columns read the names from SQLite's catalog.
 */
package com.vallator.mes.middleware.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.vallator.common.view.util.LogUtil;
import com.vallator.mes.middleware.model.bean.DaoMaster;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the app's database. When the schema version goes up, every table is rebuilt to the new
 * schema and the rows are kept: the columns the old and the new table share are copied over.
 */
public class GreenDaoUpgradeHelper extends DaoMaster.OpenHelper {

    public GreenDaoUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        LogUtil.d("database upgrade " + oldVersion + " -> " + newVersion);
        List<String> tables = userTables(db);
        for (String table : tables) {
            // The rename must come first: createAllTables is called with ifNotExists true, so a
            // table still under its old name would be kept with its old schema instead of being
            // recreated.
            db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + table + "_OLD\"");
        }
        DaoMaster.createAllTables(db, true);
        List<String> newTables = userTables(db);
        for (String table : tables) {
            // A table the new schema no longer has is not recreated, so its rows are not copied
            // and only its old copy is dropped.
            if (newTables.contains(table)) {
                List<String> common = columns(db, table);
                // Example: old USER(ID, NAME, AGE) and new USER(ID, NAME, EMAIL) share ID and
                // NAME, so AGE is lost and EMAIL takes its column default.
                common.retainAll(columns(db, table + "_OLD"));
                if (!common.isEmpty()) {
                    String cols = "\"" + TextUtils.join("\",\"", common) + "\"";
                    db.execSQL("INSERT INTO \"" + table + "\" (" + cols + ") SELECT " + cols
                            + " FROM \"" + table + "_OLD\"");
                }
            }
            db.execSQL("DROP TABLE \"" + table + "_OLD\"");
        }
    }

    private static List<String> userTables(Database db) {
        List<String> tables = new ArrayList<>();
        // Leaves out SQLite's own sqlite_ tables and Android's android_metadata, so those are
        // never renamed or dropped.
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        return tables;
    }

    private static List<String> columns(Database db, String table) {
        List<String> columns = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        }
        return columns;
    }
}
