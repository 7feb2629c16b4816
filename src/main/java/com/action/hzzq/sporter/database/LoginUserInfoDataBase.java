/*
 * Stores the signed-in user's LoginUserInfo in greenDAO as a single row. add clears the table
 * before it inserts, and readers take the newest row by add timestamp in case more than one
 * exists.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;
import android.text.TextUtils;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.DaoSession;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfoDao;

import de.greenrobot.dao.query.QueryBuilder;

public class LoginUserInfoDataBase {

	private static LoginUserInfoDataBase instance = null;
	private Context context;
	private LoginUserInfoDao loginUserInfoDao;
	
	private LoginUserInfoDataBase(Context context) {
		this.context = context;
	}
	
	/**
	 * Not synchronized. The first call fixes the instance and its DAO.
	 */
	public static LoginUserInfoDataBase getInstance(Context context) {
		if (instance == null) {
			instance = new LoginUserInfoDataBase(context);
			DaoSession daoSession = BaseApplication.getDaoSession(context);
			instance.loginUserInfoDao = daoSession.getLoginUserInfoDao();
		}
		return instance;
	}
	
	public void add(LoginUserInfo loginUserInfo) {
		// Clearing first keeps the table at one row, so a login replaces the previous user rather
		// than sitting next to it.
		deleteAll();
		loginUserInfoDao.insert(loginUserInfo);
	}
	
	public void deleteAll() {
		loginUserInfoDao.deleteAll();
	}
	
	/**
	 * Counts as logged in only when the newest row exists and its user guid is not empty. A row
	 * with an empty guid makes hasUserInfo true but this false.
	 */
	public boolean isLogin() {
		boolean isLogin = false;
		QueryBuilder<LoginUserInfo> qb = loginUserInfoDao.queryBuilder().orderDesc(LoginUserInfoDao.Properties.Add_timestamp);
		if (qb != null && qb.list().size() > 0) {
			String user_guid = qb.list().get(0).getUser_guid();
			if (!TextUtils.isEmpty(user_guid)) {
				isLogin = true;
			}
		}
		
		return isLogin;
	}
	
	public boolean hasUserInfo() {
	    QueryBuilder<LoginUserInfo> qb = loginUserInfoDao.queryBuilder();
        return qb != null && qb.list().size() > 0;
	}
	
	/**
	 * Returns the row with the latest add timestamp, or null when the table is empty.
	 */
	public LoginUserInfo getUserInfo() {
		QueryBuilder<LoginUserInfo> qb = loginUserInfoDao.queryBuilder();
		qb.orderDesc(LoginUserInfoDao.Properties.Add_timestamp);
		return qb != null && qb.list().size() > 0 ? qb.list().get(0) : null;
	}

    public void update(LoginUserInfo loginUserInfo) {
        loginUserInfoDao.update(loginUserInfo);
    }
}
