/*
 * Maps AccountInfo to table ACCOUNT_INFO for greenDAO. createTable builds the nine columns,
 * bindValues writes an entity into statement slots 1 to 9, and readEntity reads it back from
 * cursor columns offset to offset+8. The Properties ordinals, the column order in createTable, the
 * bind slots (ordinal + 1) and the read offsets (offset + ordinal) must all stay in step, so a new
 * field changes all four together. The key is the account's own text id, so an insert never
 * changes it.
 */
package com.vallator.mes.middleware.model.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table "ACCOUNT_INFO", written in the form greenDAO's generator gives (no generator runs
 * in this build). Column order = Properties ordinals.
 */
public class AccountInfoDao extends AbstractDao<AccountInfo, String> {

    public static final String TABLENAME = "ACCOUNT_INFO";

    /**
     * Properties of entity AccountInfo, used in queries.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key; ordinal 0 is both the first column and cursor
         * offset + 0 in readEntity.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property NationalId = new Property(2, String.class, "nationalId", false, "NATIONAL_ID");
        public final static Property StaffName = new Property(3, String.class, "staffName", false, "STAFF_NAME");
        public final static Property IdNumber = new Property(4, String.class, "idNumber", false, "ID_NUMBER");
        public final static Property UserType = new Property(5, String.class, "userType", false, "USER_TYPE");
        public final static Property State = new Property(6, int.class, "state", false, "STATE");
        public final static Property Password = new Property(7, String.class, "password", false, "PASSWORD");
        public final static Property Ip = new Property(8, String.class, "ip", false, "IP");
    }

    public AccountInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, CREATE TABLE fails if the table is already there;
        // DaoMaster.OpenHelper.onCreate passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT_INFO\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"USER_NAME\" TEXT," +
                "\"NATIONAL_ID\" TEXT," +
                "\"STAFF_NAME\" TEXT," +
                "\"ID_NUMBER\" TEXT," +
                "\"USER_TYPE\" TEXT," +
                "\"STATE\" INTEGER NOT NULL ," +
                "\"PASSWORD\" TEXT," +
                "\"IP\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccountInfo entity) {
        // The statement is reused between entities and null fields are skipped below, so clearing
        // first makes each skipped slot NULL instead of the previous entity's value.
        stmt.clearBindings();
        bindString(stmt, 1, entity.id);
        bindString(stmt, 2, entity.userName);
        bindString(stmt, 3, entity.nationalId);
        bindString(stmt, 4, entity.staffName);
        bindString(stmt, 5, entity.idNumber);
        bindString(stmt, 6, entity.userType);
        // state is a primitive int and is always bound, which keeps the NOT NULL column STATE
        // filled; an unset state is stored as 0.
        stmt.bindLong(7, entity.state);
        bindString(stmt, 8, entity.password);
        bindString(stmt, 9, entity.ip);
    }

    /**
     * A null value leaves the slot unbound, which after clearBindings writes SQL NULL.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccountInfo entity) {
        // Wraps the platform statement so both bind paths share the one slot layout above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the ID column at the given offset; a NULL there is read as a null key.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public AccountInfo readEntity(Cursor cursor, int offset) {
        AccountInfo entity = new AccountInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AccountInfo entity, int offset) {
        // Each field is read at offset plus its ordinal, e.g. with offset 0 userName comes from
        // column 1 and ip from column 8.
        entity.id = readString(cursor, offset);
        entity.userName = readString(cursor, offset + 1);
        entity.nationalId = readString(cursor, offset + 2);
        entity.staffName = readString(cursor, offset + 3);
        entity.idNumber = readString(cursor, offset + 4);
        entity.userType = readString(cursor, offset + 5);
        // getInt is used without a null check because STATE is NOT NULL.
        entity.state = cursor.getInt(offset + 6);
        entity.password = readString(cursor, offset + 7);
        entity.ip = readString(cursor, offset + 8);
    }

    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final String updateKeyAfterInsert(AccountInfo entity, long rowId) {
        // The text id is set before insert, so the SQLite row id is ignored and the key stays
        // entity.id.
        return entity.id;
    }

    @Override
    public String getKey(AccountInfo entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(AccountInfo entity) {
        // An account with a null id has no key, and a keyed update or delete cannot find its row.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows may be updated in place by key.
        return true;
    }
}
