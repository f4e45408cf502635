/*
 * greenDAO session holding the single UserInfosDao for one identity scope. It copies the DAO
 * config from the master's map, so each session keeps its own entity cache while sharing the
 * database handle. Registering the DAO lets the base session route its generic entity operations
 * for ReceivedUserInfo to this DAO.
 */
package com.braberia.cloud;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Session holding the DAO of table "USER_INFOS".
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class UserInfosSession extends AbstractDaoSession {
	private final DaoConfig daoConfig;
	private final UserInfosDao userInfosDao;

	public UserInfosSession(SQLiteDatabase db,
			IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);
		// The clone keeps scope state per session. Without it, sessions from one master would
		// share one identity cache.
		daoConfig = daoConfigMap.get(UserInfosDao.class).clone();
		daoConfig.initIdentityScope(type);
		userInfosDao = new UserInfosDao(daoConfig, this);
		registerDao(ReceivedUserInfo.class, userInfosDao);
	}

	/**
	 * Clears only this session's cached entities. It does nothing when the config has no identity
	 * scope.
	 */
	public void clearIdentityScope() {
		if (daoConfig.getIdentityScope() != null)
			daoConfig.getIdentityScope().clear();
	}

	public UserInfosDao getUserInfosDao() {
		return userInfosDao;
	}
}
