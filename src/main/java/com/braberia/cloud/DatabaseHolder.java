/*
 * Process-wide holder that opens "users.db" once and keeps one master and one session for it.
 * getInstance uses double-checked locking on the class to build the first instance. Later calls
 * ignore their context and return that same holder.
 */
package com.braberia.cloud;

import android.content.Context;

public class DatabaseHolder {
    private static DatabaseHolder instance;
    private static final String DB_NAME = "users.db";
	private UserDaoMaster daoMaster;
    private UserInfosSession daoSession;

	public static DatabaseHolder getInstance(Context context) {
		if (instance == null) {
			synchronized (DatabaseHolder.class) {
				if (instance == null) {
					instance = new DatabaseHolder(context);
				}
			}
		}
		return instance;
	}
	private DatabaseHolder(Context context){
        if(daoSession==null){
        	if (daoMaster==null) {
				// DevOpenHelper drops and recreates every table on a schema upgrade, so stored
				// user rows are lost when the version rises.
				UserDaoMaster.OpenHelper helper = new UserDaoMaster.DevOpenHelper(context,DB_NAME, null);
				daoMaster = new UserDaoMaster(helper.getWritableDatabase());
			}
			setDaoSession(daoMaster.createSession());	
		}
	}

	public UserDaoMaster getDaoMaster() {
		return daoMaster;
	}

	public void setDaoMaster(UserDaoMaster daoMaster) {
		this.daoMaster = daoMaster;
	}

	public UserInfosSession getDaoSession() {
		return daoSession;
	}

	public void setDaoSession(UserInfosSession daoSession) {
		this.daoSession = daoSession;
	}
}
