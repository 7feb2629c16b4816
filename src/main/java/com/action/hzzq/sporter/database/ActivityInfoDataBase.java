/*
 * Gives one shared access point to the ActivityInfo rows in the greenDAO session that
 * BaseApplication provides, for inserts, updates, a full clear, existence checks, paged reads and
 * deletes. Lookups by user match rows whose login guid equals the given guid or is empty, so rows
 * stored with an empty guid appear for every user. The delete by id matches the exact guid only,
 * so it leaves those shared rows in place.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.ActivityInfo;
import com.action.hzzq.sporter.greendao.ActivityInfoDao;
import com.action.hzzq.sporter.greendao.DaoSession;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ActivityInfoDataBase {

	private static ActivityInfoDataBase instance = null;
	private Context context;
	private ActivityInfoDao activityInfoDao;
	
	private ActivityInfoDataBase(Context context) {
		this.context = context;
	}
	
	/**
	 * Not synchronized. The first call builds the instance and fetches the DAO; the context given
	 * on later calls is ignored.
	 */
	public static ActivityInfoDataBase getInstance(Context context) {
		if (instance == null) {
			instance = new ActivityInfoDataBase(context);
			DaoSession daoSession = BaseApplication.getDaoSession(context);
			instance.activityInfoDao = daoSession.getActivityInfoDao();
		}
		return instance;
	}
	
	public void add(ActivityInfo loginUserInfo) {
		activityInfoDao.insert(loginUserInfo);
	}
	
	public void deleteAll() {
		activityInfoDao.deleteAll();
	}

	public void update(ActivityInfo activityInfo) {
		activityInfoDao.update(activityInfo);
	}
	
	/**
	 * The ordering has no effect on the result; the method only reports whether at least one row
	 * matches.
	 */
	public boolean hasWithUserGuidAndType(String user_guid, String activity_type) {
		QueryBuilder<ActivityInfo> qb = activityInfoDao.queryBuilder();
		qb.where(qb.and(qb.or(ActivityInfoDao.Properties.Login_user_guid.eq(user_guid), ActivityInfoDao.Properties.Login_user_guid.eq("")), 
				ActivityInfoDao.Properties.Activity_type.eq(activity_type)));
		qb.orderDesc(ActivityInfoDao.Properties.Add_timestamp);
		return qb.list() != null && qb.list().size() > 0;
	}
	
	/**
	 * Sorts by sortid ascending and then activity id descending. first is an inclusive start index
	 * and offset is an exclusive end index that is capped at the row count. With 25 rows, first 20
	 * and offset 30 give subList(20, 25), which is 5 rows. It returns null rather than an empty
	 * list when nothing matches, and a first that is negative or past the end index throws
	 * IndexOutOfBoundsException.
	 */
	public List<ActivityInfo> getWithUserGuidAndType(String user_guid, String activity_type, int first, int offset) {
		QueryBuilder<ActivityInfo> qb = activityInfoDao.queryBuilder();
		qb.where(qb.and(qb.or(ActivityInfoDao.Properties.Login_user_guid.eq(user_guid), ActivityInfoDao.Properties.Login_user_guid.eq("")), 
				ActivityInfoDao.Properties.Activity_type.eq(activity_type)));
		qb.orderAsc(ActivityInfoDao.Properties.Sortid);
		qb.orderDesc(ActivityInfoDao.Properties.Activity_id);
		
		return (qb.list()!=null && qb.list().size() > 0) ? ((offset > qb.list().size()) ? qb.list().subList(first, qb.list().size()) : qb.list().subList(first, offset)) : null;
	}
	
	
	public boolean hasWithUserGuidAndActivtyId(String user_guid, long activty_id) {
        QueryBuilder<ActivityInfo> qb = activityInfoDao.queryBuilder();
        qb.where(qb.and(qb.or(ActivityInfoDao.Properties.Login_user_guid.eq(user_guid), ActivityInfoDao.Properties.Login_user_guid.eq("")), 
                ActivityInfoDao.Properties.Activity_id.eq(activty_id)));
        qb.orderDesc(ActivityInfoDao.Properties.Add_timestamp);
        return qb.list() != null && qb.list().size() > 0;
    }
	
    /**
     * Runs a single SQL DELETE; entities already cached in the session's identity scope are not
     * detached.
     */
    public void deleteWithUserGuidAndId(String login_userguid, long activty_id) {		
		QueryBuilder<ActivityInfo> qb = activityInfoDao.queryBuilder();
		DeleteQuery<ActivityInfo> bd = qb.where(qb.and(ActivityInfoDao.Properties.Login_user_guid.eq(login_userguid), ActivityInfoDao.Properties.Activity_id.eq(activty_id))).buildDelete();
		bd.executeDeleteWithoutDetachingEntities();
	}
}
