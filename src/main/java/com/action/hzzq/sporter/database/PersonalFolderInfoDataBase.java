/*
 * Keeps PersonalFolderInfo rows in the local greenDAO database behind a lazily created singleton.
 * Inserts, deletes and lookups are keyed by user guid, image id and type. getInstance must run
 * before any other method, because it is the only place the DAO field is set from the
 * application's DaoSession. Queries carry no ordering, so list order follows the database default,
 * and so does which row getWithId picks when duplicates exist. Empty results come back as null
 * lists or a null entity.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.DaoSession;
import com.action.hzzq.sporter.greendao.PersonalFolderInfo;
import com.action.hzzq.sporter.greendao.PersonalFolderInfoDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class PersonalFolderInfoDataBase {

    /**
     * One instance for the process; the context passed on the first getInstance call is the one
     * kept.
     */
    private static PersonalFolderInfoDataBase instance;
    private Context context;
    private PersonalFolderInfoDao personalFolderInfoDao;

    private PersonalFolderInfoDataBase(Context context) {
        this.context = context;
    }

    /**
     * 单例模式
     *
     * @param context
     * @return
     */
    public static PersonalFolderInfoDataBase getInstance(Context context) {
        if (instance == null) {
            instance = new PersonalFolderInfoDataBase(context);
            DaoSession daoSession = BaseApplication.getDaoSession(context);
            instance.personalFolderInfoDao = daoSession.getPersonalFolderInfoDao();// 得到数据表
        }
        return instance;
    }

    /**
     * 添加一条数据
     *
     * @param info
     */
    public void add(PersonalFolderInfo info) {
        personalFolderInfoDao.insert(info);
    }

    /**
     * 删除所有
     */
    public void deleteAll() {
        personalFolderInfoDao.deleteAll();
    }

    /**
     * 根据图片id删除数据
     *
     * @param img_id
     */
    public void deleteWithId(String img_id) {
        QueryBuilder<PersonalFolderInfo> qb = personalFolderInfoDao.queryBuilder();
        DeleteQuery<PersonalFolderInfo> bd = qb.where(PersonalFolderInfoDao.Properties.Img_id.eq(img_id)).buildDelete();
        // Deletes in SQL without detaching cached entities, so PersonalFolderInfo objects loaded
        // earlier may remain in the session cache.
        bd.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据guid删除数据
     *
     * @param user_guid
     */
    public void deleteWithGuid(String user_guid) {
        QueryBuilder<PersonalFolderInfo> qb = personalFolderInfoDao.queryBuilder();
        DeleteQuery<PersonalFolderInfo> bd = qb.where(PersonalFolderInfoDao.Properties.User_guid.eq(user_guid)).buildDelete();
        bd.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据guid和图片id删除数据
     *
     * @param user_guid
     * @param img_id
     */
    public void deleteWithGuidAndImgId(String user_guid, String img_id) {
        QueryBuilder<PersonalFolderInfo> qb = personalFolderInfoDao.queryBuilder();
        // Deletes only rows that match both the user guid and the image id; the same image id
        // under another guid is kept.
        DeleteQuery<PersonalFolderInfo> bd = qb.where(qb.and(PersonalFolderInfoDao.Properties.User_guid.eq(user_guid),
                PersonalFolderInfoDao.Properties.Img_id.eq(img_id))).buildDelete();
        bd.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据guid判断数据是否存在
     *
     * @param user_guid
     * @return
     */
    public boolean hasWithGuid(String user_guid) {
        boolean bl;
        QueryBuilder<PersonalFolderInfo> qb = personalFolderInfoDao.queryBuilder();
        qb.where(PersonalFolderInfoDao.Properties.User_guid.eq(user_guid));
        // The query runs once per qb.list() call; the result is true as soon as at least one row
        // exists for the guid.
        if (qb.list() != null && qb.list().size() > 0) {
            bl = true;
        } else {
            bl = false;
        }
        return bl;
    }

    /**
     * 根据用户guid和类型查询
     *
     * @param user_guid
     * @param type
     * @return
     */
    public List<PersonalFolderInfo> getWithGuidAndType(String user_guid, String type) {
        List<PersonalFolderInfo> list = null;
        QueryBuilder<PersonalFolderInfo> qb = personalFolderInfoDao.queryBuilder();
        // Both user guid and type must match; returns null, not an empty list, when no row does.
        qb.where(qb.and(PersonalFolderInfoDao.Properties.User_guid.eq(user_guid), PersonalFolderInfoDao.Properties.Type.eq(type)));
        if (qb.list() != null && qb.list().size() > 0) {
            list = qb.list();
        } else {
            list = null;
        }
        return list;
    }

    /**
     * 根据guid查询指定数据
     *
     * @param user_guid
     * @return
     */
    public List<PersonalFolderInfo> getWithGuid(String user_guid) {
        List<PersonalFolderInfo> list = null;
        QueryBuilder<PersonalFolderInfo> qb = personalFolderInfoDao.queryBuilder();
        qb.where(PersonalFolderInfoDao.Properties.User_guid.eq(user_guid));
        if (qb.list() != null && qb.list().size() > 0) {
            list = qb.list();
        } else {
            list = null;
        }
        return list;
    }

    /**
     * 根据图片唯一id查询
     *
     * @param img_id
     * @return
     */
    public PersonalFolderInfo getWithId(String img_id) {
        PersonalFolderInfo info = null;
        QueryBuilder<PersonalFolderInfo> qb = personalFolderInfoDao.queryBuilder();
        qb.where(PersonalFolderInfoDao.Properties.Img_id.eq(img_id));
        if (qb.list() != null && qb.list().size() > 0) {
            // Returns the first row matching the image id, whichever user guid it belongs to.
            info = qb.list().get(0);
        } else {
            info = null;
        }
        return info;
    }
}
