/*
 * Wraps the FriendsInfo rows of the greenDAO session as a singleton. Each row is owned by a user
 * guid and names a friend by both friends_id and friends_user_guid. Existence checks, lookups and
 * deletes combine the owner with either of those friend fields, or use the owner alone for the
 * whole list. No query sets an order, so the list order and the row that the single lookup picks
 * come straight from the database. An empty list is returned as null.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.DaoSession;
import com.action.hzzq.sporter.greendao.FriendsInfo;
import com.action.hzzq.sporter.greendao.FriendsInfoDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class FriendsInfoDataBase {

    private static FriendsInfoDataBase instance = null;
    private Context context;
    private FriendsInfoDao friendsInfoDao;

    private FriendsInfoDataBase(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized. The first caller's context is kept and later ones are ignored.
     */
    public static FriendsInfoDataBase getInstance(Context context) {
        if (instance == null) {
            instance = new FriendsInfoDataBase(context);
            DaoSession daoSession = BaseApplication.getDaoSession(context);
            instance.friendsInfoDao = daoSession.getFriendsInfoDao();
        }
        return instance;
    }

    public void add(FriendsInfo info) {
        friendsInfoDao.insert(info);
    }

    public void deleteAll() {
        friendsInfoDao.deleteAll();
    }

    /**
     * Clears one user's whole friend list and leaves the rows of other users alone.
     */
    public void deleteWiteUserGuid(String user_guid) {
        QueryBuilder<FriendsInfo> qb = friendsInfoDao.queryBuilder();
        DeleteQuery<FriendsInfo> db = qb.where(FriendsInfoDao.Properties.User_guid.eq(user_guid)).buildDelete();
        db.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Matches the friend by friends_id; the next method does the same through friends_user_guid.
     */
    public void deleteWiteUserGuidAndFriendsId(String user_guid, String friends_id) {
        QueryBuilder<FriendsInfo> qb = friendsInfoDao.queryBuilder();
        DeleteQuery<FriendsInfo> db = qb.where(qb.and(FriendsInfoDao.Properties.User_guid.eq(user_guid), FriendsInfoDao.Properties.Friends_id.eq(friends_id))).buildDelete();
        db.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Every row with this owner and friend guid is deleted, duplicates included.
     */
    public void deleteWiteUserGuidAndFriendsGuid(String user_guid, String friend_guid) {
    	QueryBuilder<FriendsInfo> qb = friendsInfoDao.queryBuilder();
        DeleteQuery<FriendsInfo> db = qb.where(qb.and(FriendsInfoDao.Properties.User_guid.eq(user_guid), FriendsInfoDao.Properties.Friends_user_guid.eq(friend_guid))).buildDelete();
        db.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Returns null, not an empty list, when the user has no friends stored.
     */
    public List<FriendsInfo> getWithGuid(String user_guid) {
        QueryBuilder<FriendsInfo> qb = friendsInfoDao.queryBuilder();
        qb.where(FriendsInfoDao.Properties.User_guid.eq(user_guid));
        return qb.list() != null && qb.list().size() > 0 ? qb.list() : null;
    }
    
    /**
     * With no ordering, duplicate rows for the same pair give an unspecified first row; null when
     * there is none.
     */
    public FriendsInfo getWithGuidAndFriendsInfo(String user_guid, String friend_guid) {
        QueryBuilder<FriendsInfo> qb = friendsInfoDao.queryBuilder();
        qb.where(qb.and(FriendsInfoDao.Properties.User_guid.eq(user_guid), FriendsInfoDao.Properties.Friends_user_guid.eq(friend_guid)));
        return qb.list() != null && qb.list().size() > 0 ? qb.list().get(0) : null;
    }

    /**
     * Runs the same filter as getWithGuid and only reports whether a row exists.
     */
    public boolean hasFriendsList(String user_guid) {
        QueryBuilder<FriendsInfo> qb = friendsInfoDao.queryBuilder();
        qb.where(FriendsInfoDao.Properties.User_guid.eq(user_guid));
        return qb.list() != null && qb.list().size() > 0;
    }

    public void update(FriendsInfo info) {
        friendsInfoDao.update(info);
    }

    /**
     * Returns true when at least one row links the user to that friend guid.
     */
    public boolean hasFriendsWithGuidAndFriendsGuid(String user_guid, String friend_user_guid) {
        QueryBuilder<FriendsInfo> qb = friendsInfoDao.queryBuilder();
        qb.where(qb.and(FriendsInfoDao.Properties.User_guid.eq(user_guid), FriendsInfoDao.Properties.Friends_user_guid.eq(friend_user_guid)));
        return qb.list() != null && qb.list().size() > 0;
    }

    /**
     * Same check as above, keyed by friends_id instead of the friend's guid.
     */
    public boolean hasFriendsWithGuidAndFriendsId(String user_guid, String friends_id) {
        QueryBuilder<FriendsInfo> qb = friendsInfoDao.queryBuilder();
        qb.where(qb.and(FriendsInfoDao.Properties.User_guid.eq(user_guid), FriendsInfoDao.Properties.Friends_id.eq(friends_id)));
        return qb.list() != null && qb.list().size() > 0;
    }
}
