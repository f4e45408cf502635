/*
 * greenDAO data access object that maps ReceivedUserInfo entities to the USER_INFOS table with a
 * Long row-id key. Properties defines the column order used by bindValues and both readEntity
 * methods: id, user id, user name, portrait. UserDaoMaster's helpers call the static createTable
 * and dropTable. The greenDAO base class calls the overrides during inserts, updates and loads.
 * Cursor offsets and bind indices must stay aligned with that column order.
 */
package com.braberia.cloud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER_INFOS".
*/
public class UserInfosDao extends AbstractDao<ReceivedUserInfo, Long> {

    public static final String TABLENAME = "USER_INFOS";

    /**
     * Properties of entity ReceivedUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, type, property name, primary-key flag and column name. Ordinals 0
         * to 3 match bind indices 1 to 4 and cursor offsets 0 to 3.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * UserInfoManager builds its queries by user id from this property.
         */
        public final static Property userId = new Property(1, String.class, "userid", false, "USERID");
        public final static Property userName = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property portrait = new Property(3, String.class, "portrait", false, "PORTRAIT");
    }


    public UserInfosDao(DaoConfig config) {
        super(config);
    }
    
    public UserInfosDao(DaoConfig config, UserInfosSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, the statement becomes CREATE TABLE IF NOT EXISTS and does
        // nothing if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it aliases SQLite's rowid and gets a value automatically
        // when left unbound. USERID is unique, and both USERID and USERNAME are required.
        db.execSQL("CREATE TABLE " + constraint + "'USER_INFOS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USERID' TEXT NOT NULL UNIQUE ," + // 1: userId
                "'USERNAME' TEXT NOT NULL ," + // 2: userName
                "'PORTRAIT' TEXT);"); // 3: portrait
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_INFOS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ReceivedUserInfo entity) {
        // Bindings are cleared first because the statement is reused. A slot left unbound is then
        // null, which lets SQLite assign the id and stores a missing portrait as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // bindString rejects null, so userId and userName must be set before insert.
        stmt.bindString(2, entity.getUserId());
        stmt.bindString(3, entity.getUserName());
 
        String portrait = entity.getPortrait();
        if (portrait != null) {
            stmt.bindString(4, portrait);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key comes from column 0 at the given offset; a NULL id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public ReceivedUserInfo readEntity(Cursor cursor, int offset) {
        // Offsets are relative, so an entity can be read from the middle of a wider row. userId
        // and userName are read without null checks because the schema marks them NOT NULL.
        ReceivedUserInfo entity = new ReceivedUserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // userId
            cursor.getString(offset + 2), // userName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // portrait
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReceivedUserInfo entity, int offset) {
        // Fills an existing entity in place, using the same column offsets as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getString(offset + 1));
        entity.setUserName(cursor.getString(offset + 2));
        entity.setPortrait(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ReceivedUserInfo entity, long rowId) {
        // The new SQLite row id is written back through setId and becomes the entity key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReceivedUserInfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Allows update() calls on entities of this table.
        return true;
    }
    
}
