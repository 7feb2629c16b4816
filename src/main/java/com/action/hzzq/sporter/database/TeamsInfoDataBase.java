/*
 * Stores the team rows listed for each user guid in greenDAO behind a lazily created singleton. It
 * offers deletes, lists, single lookups and existence checks by guid, team id and creator guid.
 * getInstance has to run before the other methods, because that is where the DAO is fetched from
 * the application's DaoSession. Queries carry no ordering, and list and entity lookups return null
 * when nothing matches.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.DaoSession;
import com.action.hzzq.sporter.greendao.TeamsInfo;
import com.action.hzzq.sporter.greendao.TeamsInfoDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class TeamsInfoDataBase {

    /**
     * Static singleton; the context and DAO from the first getInstance call are kept for later
     * callers.
     */
    private static TeamsInfoDataBase instance;
    private Context context;
    private TeamsInfoDao teamsInfoDao;

    private TeamsInfoDataBase(Context context) {
        this.context = context;
    }

    /**
     * 单例模式
     *
     * @param context
     * @return
     */
    public static TeamsInfoDataBase getInstance(Context context) {
        if (instance == null) {
            instance = new TeamsInfoDataBase(context);
            DaoSession daoSession = BaseApplication.getDaoSession(context);
            instance.teamsInfoDao = daoSession.getTeamsInfoDao();// 得到数据表
        }
        return instance;
    }

    /**
     * 添加一条数据
     *
     * @param info
     */
    public void add(TeamsInfo info) {
        teamsInfoDao.insert(info);
    }

    public void deleteAll() {
        // Clears team rows for all user guids, not only one.
        teamsInfoDao.deleteAll();
    }

    /**
     * 根据guid删除数据
     *
     * @param guid
     */
    public void deleteWiteUserGuid(String guid) {
        QueryBuilder<TeamsInfo> qb = teamsInfoDao.queryBuilder();
        DeleteQuery<TeamsInfo> db = qb.where(TeamsInfoDao.Properties.User_guid.eq(guid)).buildDelete();
        // Deletes in SQL without detaching loaded TeamsInfo objects, which may remain in the
        // session cache.
        db.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据guid及团队id删除数据
     *
     * @param guid
     * @param team_id
     */
    public void deleteWiteUserGuidAndTeamId(String guid, String team_id) {
        QueryBuilder<TeamsInfo> qb = teamsInfoDao.queryBuilder();
        DeleteQuery<TeamsInfo> db = qb.where(qb.and(TeamsInfoDao.Properties.User_guid.eq(guid),
                TeamsInfoDao.Properties.Team_id.eq(team_id))).buildDelete();
        db.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 查询当前用户的团队数据
     *
     * @param user_guid
     * @return
     */
    public List<TeamsInfo> getWithGuid(String user_guid) {
        List<TeamsInfo> list = null;
        QueryBuilder<TeamsInfo> qb = teamsInfoDao.queryBuilder();
        qb.where(TeamsInfoDao.Properties.User_guid.eq(user_guid));
        if (qb.list() != null && qb.list().size() > 0) {
            list = qb.list();
        } else {
            list = null;
        }
        return list;
    }

    /**
     * 查询当前用户创建的团队
     *
     * @param user_guid
     * @return
     */
    public List<TeamsInfo> getWithGuidAndMine(String user_guid) {
        List<TeamsInfo> list = null;
        QueryBuilder<TeamsInfo> qb = teamsInfoDao.queryBuilder();
        // The same guid is compared against both User_guid and Team_creator_guid, so only rows
        // stored for this user where the user is also the creator are returned. For guid A, a row
        // with creator B is left out.
        qb.where(qb.and(TeamsInfoDao.Properties.User_guid.eq(user_guid),
                TeamsInfoDao.Properties.Team_creator_guid.eq(user_guid)));
        if (qb.list() != null && qb.list().size() > 0) {
            list = qb.list();
        } else {
            list = null;
        }
        return list;
    }

    /**
     * 根据Guid和团队id查询团队信息
     *
     * @param user_guid
     * @param team_id
     * @return
     */
    public TeamsInfo getWithGuidAndTeamsInfo(String user_guid, String team_id) {
        TeamsInfo info = null;
        QueryBuilder<TeamsInfo> qb = teamsInfoDao.queryBuilder();
        qb.where(qb.and(TeamsInfoDao.Properties.User_guid.eq(user_guid),
                TeamsInfoDao.Properties.Team_id.eq(team_id)));
        if (qb.list() != null && qb.list().size() > 0) {
            // If the guid and team id match more than one row, the first row the unordered query
            // yields is returned.
            info = qb.list().get(0);
        } else {
            info = null;
        }
        return info;
    }

    /**
     * 判断是否有加入或者创建的团队
     *
     * @param user_guid
     * @return
     */
    public boolean hasTeamsList(String user_guid) {
        boolean has;
        QueryBuilder<TeamsInfo> qb = teamsInfoDao.queryBuilder();
        qb.where(TeamsInfoDao.Properties.User_guid.eq(user_guid));
        // Uses the same filter as getWithGuid, so it is true exactly when that method would return
        // a non-null list.
        if (qb.list() != null && qb.list().size() > 0) {
            has = true;
        } else {
            has = false;
        }
        return has;
    }

    /**
     * 判断用户是否拥有或者加入指定的团队
     *
     * @param user_guid
     * @param team_id
     * @return
     */
    public boolean hasTeamsWithGuidAndTeamId(String user_guid, String team_id) {
        boolean bl = false;
        QueryBuilder<TeamsInfo> qb = teamsInfoDao.queryBuilder();
        qb.where(qb.and(TeamsInfoDao.Properties.User_guid.eq(user_guid),
                TeamsInfoDao.Properties.Team_id.eq(team_id)));
        if (qb.list() != null && qb.list().size() > 0) {
            bl = true;
        } else {
            bl = false;
        }
        return bl;
    }

    public void update(TeamsInfo info) {
        // Updates the row with the entity's primary key.
        teamsInfoDao.update(info);
    }
}
