/*
 * Gives one shared access point to the CirclePageInfo rows of the greenDAO session. Every query
 * requires an exact match on the login user guid, combined with the target id, the type or the
 * forum id. The full list and single-row reads put the newest forum_dtime first, while the paged
 * read sorts by update_time. List reads return null instead of an empty list. The deletes run a
 * single SQL DELETE without detaching cached entities.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.CirclePageInfo;
import com.action.hzzq.sporter.greendao.CirclePageInfoDao;
import com.action.hzzq.sporter.greendao.DaoSession;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class CirclePageInfoDataBase {

	private static CirclePageInfoDataBase instance = null;
	private Context context;
	private CirclePageInfoDao circlePageInfoDao;
	
	private CirclePageInfoDataBase(Context context) {
		this.context = context;
	}
	
	/**
	 * Not synchronized. The first call sets up the DAO from BaseApplication's session, and later
	 * contexts are ignored.
	 */
	public static CirclePageInfoDataBase getInstance(Context context) {
		if (instance == null) {
			instance = new CirclePageInfoDataBase(context);
			DaoSession daoSession = BaseApplication.getDaoSession(context);
			instance.circlePageInfoDao = daoSession.getCirclePageInfoDao();
		}
		return instance;
	}
	
	public void add(CirclePageInfo cirlePageInfo) {
		circlePageInfoDao.insert(cirlePageInfo);
	}
	
	public void deleteAll() {
		circlePageInfoDao.deleteAll();
	}

	public void update(CirclePageInfo circlePageInfo) {
		circlePageInfoDao.update(circlePageInfo);
	}
	
	/**
	 * The ordering does not change the result; this only checks whether the user has any row for
	 * the target.
	 */
	public boolean hasWithUserGuidAndTargetId(String user_guid, String forum_target_id) {
		QueryBuilder<CirclePageInfo> qb = circlePageInfoDao.queryBuilder();
		qb.where(qb.and(CirclePageInfoDao.Properties.Login_user_guid.eq(user_guid), CirclePageInfoDao.Properties.Forum_target_id.eq(forum_target_id)));
		qb.orderDesc(CirclePageInfoDao.Properties.Forum_dtime);
		return qb.list() != null && qb.list().size() > 0;
	}
	
	/**
	 * Returns every row for this user, type and target, newest forum_dtime first, or null when
	 * there are none.
	 */
	public List<CirclePageInfo> getWithUserGuidAndTypeAndTargetId(String user_guid, String forum_type, String forum_target_id) {
		QueryBuilder<CirclePageInfo> qb = circlePageInfoDao.queryBuilder();
		qb.where(qb.and(CirclePageInfoDao.Properties.Login_user_guid.eq(user_guid), CirclePageInfoDao.Properties.Forum_type.eq(forum_type),
				CirclePageInfoDao.Properties.Forum_target_id.eq(forum_target_id)));
		qb.orderDesc(CirclePageInfoDao.Properties.Forum_dtime);
		return qb.list() != null && qb.list().size() > 0 ? qb.list() : null;
	}
	
	/**
	 * first is an inclusive start and offset an exclusive end, capped at the row count, over rows
	 * with the newest update_time first. With 12 rows, first 10 and offset 20 give subList(10,
	 * 12). It returns null when nothing matches, and a first beyond the end index throws
	 * IndexOutOfBoundsException.
	 */
	public List<CirclePageInfo> getWithUserGuidAndTargetId(String user_guid, String forum_target_id, int first, int offset) {
		QueryBuilder<CirclePageInfo> qb = circlePageInfoDao.queryBuilder();
		qb.where(qb.and(CirclePageInfoDao.Properties.Login_user_guid.eq(user_guid),
				CirclePageInfoDao.Properties.Forum_target_id.eq(forum_target_id)));
		qb.orderDesc(CirclePageInfoDao.Properties.Update_time);
		return (qb.list()!=null && qb.list().size() > 0) ? ((offset > qb.list().size()) ? qb.list().subList(first, qb.list().size()) : qb.list().subList(first, offset)) : null;
	}
	
	/**
	 * Removes only the rows of one type for the target; deleteWithUserGuidAndTargetId below
	 * removes every type.
	 */
	public void deleteWithUserGuidAndTypeAndTargetId(String user_guid, String forum_type, String forum_target_id) {
		QueryBuilder<CirclePageInfo> qb = circlePageInfoDao.queryBuilder();
		DeleteQuery<CirclePageInfo> db = qb.where(qb.and(CirclePageInfoDao.Properties.Login_user_guid.eq(user_guid), CirclePageInfoDao.Properties.Forum_type.eq(forum_type),
				CirclePageInfoDao.Properties.Forum_target_id.eq(forum_target_id))).buildDelete();
		db.executeDeleteWithoutDetachingEntities();
	}
	
	public void deleteWithUserGuidAndTargetId(String user_guid, String forum_target_id) {
		QueryBuilder<CirclePageInfo> qb = circlePageInfoDao.queryBuilder();
		DeleteQuery<CirclePageInfo> db = qb.where(qb.and(CirclePageInfoDao.Properties.Login_user_guid.eq(user_guid), CirclePageInfoDao.Properties.Forum_target_id.eq(forum_target_id))).buildDelete();
		db.executeDeleteWithoutDetachingEntities();
	}
	
	/**
	 * Deletes every row of this user that has the forum id, whatever its type or target.
	 */
	public void deleteWithUserGuidAndId(String user_guid, String forum_id) {
		QueryBuilder<CirclePageInfo> qb = circlePageInfoDao.queryBuilder();
		DeleteQuery<CirclePageInfo> db = qb.where(qb.and(CirclePageInfoDao.Properties.Login_user_guid.eq(user_guid), CirclePageInfoDao.Properties.Forum_id.eq(forum_id))).buildDelete();
		db.executeDeleteWithoutDetachingEntities();
	}
	
	/**
	 * If several rows share the forum id, the one with the newest forum_dtime is returned; null
	 * when there is none.
	 */
	public CirclePageInfo getWithUserGuidAndId(String user_guid, String forum_id) {
		QueryBuilder<CirclePageInfo> qb = circlePageInfoDao.queryBuilder();
		qb.where(qb.and(CirclePageInfoDao.Properties.Login_user_guid.eq(user_guid), CirclePageInfoDao.Properties.Forum_id.eq(forum_id)));
		qb.orderDesc(CirclePageInfoDao.Properties.Forum_dtime);
		return qb.list() != null && qb.list().size() > 0 ? qb.list().get(0) : null;
	}
}
