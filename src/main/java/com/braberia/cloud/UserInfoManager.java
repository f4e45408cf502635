/*
 * Stores and looks up chat user profiles in the local table and turns stored rows into IM UserInfo
 * objects. initialize must be called with a context before any data method, because only that
 * constructor obtains the DAO through DatabaseHolder. Every lookup matches on the unique USERID
 * column.
 */
package com.braberia.cloud;

import android.content.Context;
import android.net.Uri;

import io.rong.imlib.model.UserInfo;

import java.util.List;

public class UserInfoManager {
	public Context context;
	private UserInfosDao userInfosDao;
	private static  UserInfoManager instance;

	
	public static void initialize(Context context)	{
		// Replaces any earlier instance, including one that getInstance made without a context.
		instance = new UserInfoManager(context);
	}
	
	public static UserInfoManager getInstance() {
		if (instance == null) instance = new UserInfoManager();
		return instance;
	}	
	
	private UserInfoManager () {
	}
	
	private UserInfoManager (Context context) {
		this.context = context;
		instance = this;
		this.userInfosDao = DatabaseHolder.getInstance(context).getDaoSession().getUserInfosDao();
	}
	
	public List<ReceivedUserInfo> loadAllUserInfos() {
		return userInfosDao.loadAll();
	}
	
	public void clearUserInfos() {
		userInfosDao.deleteAll();
	}
	
	public void saveUserInfo(ReceivedUserInfo userInfo) {
		// SQLite REPLACE resolves any unique conflict, so a new row with an existing user id
		// replaces the old row for that user.
		userInfosDao.insertOrReplace(userInfo);
	}
	
	public UserInfo getUserInfo(String userId) {
		if(userId == null) {
			return null;
		}
		// unique() returns null when no row matches. Because USERID is UNIQUE, at most one row can
		// match.
		ReceivedUserInfo userInfo = userInfosDao.queryBuilder().where(UserInfosDao.Properties.userId.eq(userId)).unique();
		if(userInfo == null && getInstance() != null) {
			return null;
		}else {
			assert userInfo != null;
			String portrait = userInfo.getPortrait();
			// A null portrait gives a null URI instead of being parsed.
			return new UserInfo(userInfo.getUserId(), userInfo.getUserName(), portrait == null ? null : Uri.parse(portrait));
		}
	}

	public boolean hasUserInfo(String userId){
		if(userId == null) {
			return true;
		}
		ReceivedUserInfo userInfo = userInfosDao.queryBuilder().where(UserInfosDao.Properties.userId.eq(userId)).unique();
		if(userInfo == null) {
			return false;
		}
		return true;
	}
	
	public String getUserName(String userId) {
		if(userId == null) {
			return null;
		}
		ReceivedUserInfo userInfo = userInfosDao.queryBuilder().where(UserInfosDao.Properties.userId.eq(userId)).unique();
		if(userInfo == null && getInstance() != null) {
			// An unknown user falls back to showing the raw id.
			return userId;
		}else {
			assert userInfo != null;
			// A stored name of zero length also falls back to the id.
			if(userInfo.getUserName().length() > 0 ){
				return userInfo.getUserName();
			}else{
				return userId;
			}
		}
	}
}
