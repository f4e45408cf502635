/*
 * greenDAO master for schema version 3 that owns the single user-info table. Registering
 * UserInfosDao places its DaoConfig in daoConfigMap, and every session built here is created from
 * that map over the same database handle. The nested helpers create the table when a database is
 * first created; the development helper also drops and recreates it on upgrade. A caller opens a
 * writable database through a helper, wraps it in this master, and then asks for a session.
 */
package com.braberia.cloud;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 3): knows all DAOs.
*/
public class UserDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both SQLiteOpenHelper and the master. Raising it makes DevOpenHelper wipe and
     * rebuild the table on the next open.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        UserInfosDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        UserInfosDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false, so this throws if the table already exists. It runs only for a
            // new database and right after the drop in onUpgrade.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // The drop uses IF EXISTS, so an upgrade still succeeds when the table is missing.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public UserDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registration must happen here, before any session is made, because UserInfosSession
        // looks up this DAO's config in daoConfigMap.
        registerDaoClass(UserInfosDao.class);
    }
    
    public UserInfosSession createSession() {
        // Default sessions use a session identity scope, so repeated loads of the same key within
        // one session return the same cached entity object.
        return new UserInfosSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public UserInfosSession createSessionWithScope(IdentityScopeType scopeType ) {
        return new UserInfosSession(db,scopeType, daoConfigMap);
    } 
    @Override
    public AbstractDaoSession newSession() {
        return createSession();
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return createSessionWithScope(type);
    }
}
