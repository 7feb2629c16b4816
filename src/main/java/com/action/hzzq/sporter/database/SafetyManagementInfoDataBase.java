/*
 * Stores SafetyManagementInfo rows per user guid in greenDAO through a lazily created singleton.
 * It supports insert, update, delete by guid, and lookups by guid or by guid and type. getInstance
 * must be called first, because it alone assigns the DAO from the application's DaoSession.
 * Queries have no ordering and return null rather than empty results when nothing matches.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.DaoSession;
import com.action.hzzq.sporter.greendao.SafetyManagementInfo;
import com.action.hzzq.sporter.greendao.SafetyManagementInfoDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class SafetyManagementInfoDataBase {

    /**
     * Static singleton that keeps the first caller's context and the DAO for the life of the
     * process.
     */
    private static SafetyManagementInfoDataBase instance;
    private Context context;
    private SafetyManagementInfoDao safetyManagementInfoDao;

    private SafetyManagementInfoDataBase(Context context) {
        this.context = context;
    }

    /**
     * 单例模式
     *
     * @param context
     * @return
     */
    public static SafetyManagementInfoDataBase getInstance(Context context) {
        if (instance == null) {
            instance = new SafetyManagementInfoDataBase(context);
            DaoSession daoSession = BaseApplication.getDaoSession(context);
            instance.safetyManagementInfoDao = daoSession.getSafetyManagementInfoDao();// 得到数据表
        }
        return instance;
    }

    /**
     * 添加一条数据
     *
     * @param info
     */
    public void add(SafetyManagementInfo info) {
        safetyManagementInfoDao.insert(info);
    }

    /**
     * 修改一条数据
     *
     * @param info
     */
    public void update(SafetyManagementInfo info) {
        // Updates the row whose primary key matches the entity's key.
        safetyManagementInfoDao.update(info);
    }

    /**
     * 删除所有
     */
    public void deleteAll() {
        safetyManagementInfoDao.deleteAll();
    }

    /**
     * 根据guid查询删除数据
     */
    public void deleteWiteUserGuid(String user_guid) {
        QueryBuilder<SafetyManagementInfo> qb = safetyManagementInfoDao.queryBuilder();
        DeleteQuery<SafetyManagementInfo> db = qb.where(SafetyManagementInfoDao.Properties.User_guid.eq(user_guid)).buildDelete();
        // Deletes every row for the guid in one SQL statement without detaching cached entities
        // from the session.
        db.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 查询用户的所有防卫数据
     *
     * @param user_guid
     * @return
     */
    public List<SafetyManagementInfo> getWithGuid(String user_guid) {
        List<SafetyManagementInfo> list = null;
        QueryBuilder<SafetyManagementInfo> qb = safetyManagementInfoDao.queryBuilder();
        qb.where(SafetyManagementInfoDao.Properties.User_guid.eq(user_guid));
        if (qb.list() != null && qb.list().size() > 0) {
            list = qb.list();
        } else {
            list = null;
        }
        return list;
    }

    /**
     * 根据guid和type获取单条防卫
     *
     * @return
     */
    public SafetyManagementInfo getWithGuidAndType(String user_guid, String type) {
        SafetyManagementInfo info = null;
        QueryBuilder<SafetyManagementInfo> qb = safetyManagementInfoDao.queryBuilder();
        // Both guid and type must match; if several rows do, the first row the unordered query
        // yields is returned.
        qb.where(qb.and(SafetyManagementInfoDao.Properties.User_guid.eq(user_guid),
                SafetyManagementInfoDao.Properties.Type.eq(type)));
        if (qb.list() != null && qb.list().size() > 0) {
            info = qb.list().get(0);
        } else {
            info = null;
        }
        return info;
    }

    /**
     * 根据guid判断是否存在防卫
     *
     * @return
     */
    public boolean hasSafety(String user_guid) {
        boolean bl = false;
        QueryBuilder<SafetyManagementInfo> qb = safetyManagementInfoDao.queryBuilder();
        qb.where(SafetyManagementInfoDao.Properties.User_guid.eq(user_guid));
        // True when at least one row exists for the guid, whatever its type.
        if (qb.list() != null && qb.list().size() > 0) {
            bl = true;
        } else {
            bl = false;
        }
        return bl;
    }
}
