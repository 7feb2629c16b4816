/*
 * Wraps the CacheInfo table of the greenDAO session as a singleton. Rows are keyed by user guid,
 * action code and an optional key_1, and carry a time column that picks the newest entry. Readers
 * return the newest matching row by time, or null. Writers insert or update rows, and deletes
 * clear rows by action code, by action code and key, by user and action code, or all of them.
 * Nothing prevents duplicate rows for the same keys, which is why the single-row readers order by
 * time descending and take the first row.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.CacheInfo;
import com.action.hzzq.sporter.greendao.CacheInfoDao;
import com.action.hzzq.sporter.greendao.DaoSession;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class CacheInfoDataBase {

	private static CacheInfoDataBase instance = null;
	private Context context;
	private CacheInfoDao cacheInfoDao;
	
	private CacheInfoDataBase(Context context) {
		this.context = context;
	}
	
	/**
	 * Not synchronized. The first call fixes the instance and its DAO, and the context from later
	 * calls is ignored.
	 */
	public static CacheInfoDataBase getInstance(Context context) {
		if (instance == null) {
			instance = new CacheInfoDataBase(context);
			DaoSession daoSession = BaseApplication.getDaoSession(context);
			instance.cacheInfoDao = daoSession.getCacheInfoDao();
		}
		return instance;
	}
	
	public void add(CacheInfo loginUserInfo) {
		cacheInfoDao.insert(loginUserInfo);
	}
	
	public void deleteAll() {
		cacheInfoDao.deleteAll();
	}

	/**
	 * Removes the rows of this action code for every user, not only the current one.
	 */
	public void deleteType(String action_code) {
		QueryBuilder<CacheInfo> qb = cacheInfoDao.queryBuilder();
		DeleteQuery<CacheInfo> bd = qb.where(CacheInfoDao.Properties.Action_code.eq(action_code)).buildDelete();
		bd.executeDeleteWithoutDetachingEntities();
	}
	
	/**
	 * Matches on action code and key_1 for all users.
	 */
	public void deleteTypeAndKey(String action_code, String key_1) {
		QueryBuilder<CacheInfo> qb = cacheInfoDao.queryBuilder();
		DeleteQuery<CacheInfo> bd = qb.where(qb.and(CacheInfoDao.Properties.Action_code.eq(action_code), CacheInfoDao.Properties.Key_1.eq(key_1))).buildDelete();
		bd.executeDeleteWithoutDetachingEntities();
	}
	
	public void deleteWithUserGuidAndType(String user_guid, String forum_type) {
		QueryBuilder<CacheInfo> qb = cacheInfoDao.queryBuilder();
		DeleteQuery<CacheInfo> db = qb.where(qb.and(CacheInfoDao.Properties.Action_code.eq(forum_type), CacheInfoDao.Properties.User_guid.eq(user_guid))).buildDelete();
		db.executeDeleteWithoutDetachingEntities();
	}
	
	/**
	 * forum_type is compared with the action code column. If two rows match with times 100 and
	 * 200, the one with 200 is returned.
	 */
	public CacheInfo getCacheWithType(String user_guid, String forum_type) {
        QueryBuilder<CacheInfo> qb = cacheInfoDao.queryBuilder();
        qb.where(qb.and(CacheInfoDao.Properties.User_guid.eq(user_guid), CacheInfoDao.Properties.Action_code.eq(forum_type)));
        qb.orderDesc(CacheInfoDao.Properties.Time);
        return qb.list() != null && qb.list().size() > 0 ? qb.list().get(0) : null;
    }
	
	/**
	 * Runs the same filter as getCacheWithType without ordering and only reports whether a row
	 * exists.
	 */
	public boolean hasCacheWithType(String user_guid, String forum_type) {
        QueryBuilder<CacheInfo> qb = cacheInfoDao.queryBuilder();
        qb.where(qb.and(CacheInfoDao.Properties.User_guid.eq(user_guid), CacheInfoDao.Properties.Action_code.eq(forum_type)));
        return qb.list() != null && qb.list().size() > 0;
    }
	
	/**
	 * Newest first, and null rather than an empty list when the table is empty.
	 */
	public List<CacheInfo> getAllCache() {
		QueryBuilder<CacheInfo> qb = cacheInfoDao.queryBuilder();
		qb.orderDesc(CacheInfoDao.Properties.Time);
		return qb.list() != null && qb.list().size() > 0 ? qb.list() : null;	
	}

	public void update(CacheInfo cacheInfo) {
		cacheInfoDao.update(cacheInfo);
	}
	
	/**
	 * Works like getCacheWithType with key_1 as an extra condition, so it returns the newest row
	 * for that single key.
	 */
	public CacheInfo getCacheWithTypeAndKeyOne(String user_guid, String forum_type, String key_1) {
        QueryBuilder<CacheInfo> qb = cacheInfoDao.queryBuilder();
        qb.where(qb.and(CacheInfoDao.Properties.User_guid.eq(user_guid), CacheInfoDao.Properties.Action_code.eq(forum_type), CacheInfoDao.Properties.Key_1.eq(key_1)));
        qb.orderDesc(CacheInfoDao.Properties.Time);
        return qb.list() != null && qb.list().size() > 0 ? qb.list().get(0) : null;
    }
}
