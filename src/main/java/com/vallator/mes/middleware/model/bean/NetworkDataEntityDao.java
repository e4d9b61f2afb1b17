/*
 * Maps NetworkDataEntity to table NETWORK_DATA_ENTITY for greenDAO. Unlike ACCOUNT_INFO, the key
 * is a Long row id that SQLite generates: an entity is inserted with a null id and
 * updateKeyAfterInsert then stores the new row id back in it. The Properties ordinals, the
 * createTable column order, the bind slots (ordinal + 1) and the read offsets (offset + ordinal)
 * must stay in step.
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
 * DAO of table "NETWORK_DATA_ENTITY", written in the form greenDAO's generator gives (no
 * generator runs in this build). The key is the generated row id.
 */
public class NetworkDataEntityDao extends AbstractDao<NetworkDataEntity, Long> {

    public static final String TABLENAME = "NETWORK_DATA_ENTITY";

    /**
     * Properties of entity NetworkDataEntity, used in queries.
     */
    public static class Properties {
        /**
         * The key column is named _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property StartDate = new Property(3, String.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(4, String.class, "endDate", false, "END_DATE");
        public final static Property Response = new Property(5, int.class, "response", false, "RESPONSE");
    }

    public NetworkDataEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps row ids rising, so an id freed by a deleted log row is not handed
        // out again.
        db.execSQL("CREATE TABLE " + constraint + "\"NETWORK_DATA_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"UUID\" TEXT," +
                "\"URL\" TEXT," +
                "\"START_DATE\" TEXT," +
                "\"END_DATE\" TEXT," +
                "\"RESPONSE\" INTEGER NOT NULL );");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NetworkDataEntity entity) {
        // Cleared first so that a null id or null text is written as NULL and not left over from
        // the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound, so the insert writes NULL into _id and SQLite assigns the
        // next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getUuid());
        bindString(stmt, 3, entity.getUrl());
        bindString(stmt, 4, entity.getStartDate());
        bindString(stmt, 5, entity.getEndDate());
        // response is a primitive int and always bound, matching RESPONSE NOT NULL; an unset code
        // is stored as 0.
        stmt.bindLong(6, entity.getResponse());
    }

    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NetworkDataEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id is read as a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public NetworkDataEntity readEntity(Cursor cursor, int offset) {
        NetworkDataEntity entity = new NetworkDataEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NetworkDataEntity entity, int offset) {
        // The id is read as a Long, with null kept for NULL, and the other fields at offset + 1 to
        // offset + 5.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUuid(readString(cursor, offset + 1));
        entity.setUrl(readString(cursor, offset + 2));
        entity.setStartDate(readString(cursor, offset + 3));
        entity.setEndDate(readString(cursor, offset + 4));
        entity.setResponse(cursor.getInt(offset + 5));
    }

    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(NetworkDataEntity entity, long rowId) {
        // Stores the generated row id in the entity, e.g. the first insert into an empty table
        // sets id to 1, so a later update or delete by key finds this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NetworkDataEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(NetworkDataEntity entity) {
        // Only entities read back or already inserted have an id; a new one has none until insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
