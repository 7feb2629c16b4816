/*
 * Wraps the greenDAO NewsInfoDao in a lazily created process-wide singleton that stores, finds,
 * counts and deletes message rows, mostly by login user guid and message id. getInstance must be
 * called first, because it is the only place the DAO is fetched from the application's DaoSession;
 * later calls reuse that same object. Each query builds a fresh QueryBuilder and filters with eq
 * conditions. List queries order by Message_time descending, so the newest message comes first.
 * List and single-row lookups return null, not an empty list, when nothing matches, so callers
 * must check for null.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.DaoSession;
import com.action.hzzq.sporter.greendao.NewsInfo;
import com.action.hzzq.sporter.greendao.NewsInfoDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class NewsInfoDataBase {
    /**
     * Shared by every caller and never reset, so the DAO and context from the first getInstance
     * call stay in use.
     */
    private static NewsInfoDataBase instance;
    private Context context;
    private NewsInfoDao newsInfoDao;

    private NewsInfoDataBase(Context context) {
        this.context = context;
    }

    /**
     * 单例模式
     *
     * @param context
     * @return
     */
    public static NewsInfoDataBase getInstance(Context context) {
        // Only the first call creates the instance; later calls ignore their context argument and
        // return the existing object.
        if (instance == null) {
            instance = new NewsInfoDataBase(context);
            DaoSession daoSession = BaseApplication.getDaoSession(context);
            instance.newsInfoDao = daoSession.getNewsInfoDao();// 得到数据表
        }
        return instance;
    }

    /**
     * 添加一条数据
     *
     * @param newsInfo
     */
    public void add(NewsInfo newsInfo) {
        newsInfoDao.insert(newsInfo);
    }

    /**
     * 删除所有
     */
    public void deleteAll() {
        newsInfoDao.deleteAll();
    }

    /**
     * 查询并删除消息
     *
     * @param message_id
     */
    public void deleteWiteMessageId(String message_id) {
        QueryBuilder<NewsInfo> qb = newsInfoDao.queryBuilder();
        DeleteQuery<NewsInfo> bd = qb.where(NewsInfoDao.Properties.Message_id.eq(message_id)).buildDelete();
        // Removes matching rows with a single SQL delete without detaching them from the session's
        // identity scope, so NewsInfo objects already loaded may remain in the session cache.
        bd.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 查询并删除消息
     *
     * @param user_guid
     */
    public void deleteWiteUserGuid(String user_guid) {
        QueryBuilder<NewsInfo> qb = newsInfoDao.queryBuilder();
        DeleteQuery<NewsInfo> bd = qb.where(NewsInfoDao.Properties.Login_user_guid.eq(user_guid)).buildDelete();
        bd.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 查询所有消息
     *
     * @return
     */
    public List<NewsInfo> getAllNews() {
        List<NewsInfo> list = null;
        QueryBuilder<NewsInfo> qb = newsInfoDao.queryBuilder();
        qb.orderDesc(NewsInfoDao.Properties.Message_time);
        // Each qb.list() call runs the query again; an empty result leaves list null rather than
        // an empty list.
        if (qb.list() != null && qb.list().size() > 0) {
            list = qb.list();
        } else {
            list = null;
        }
        return list;
    }

    /**
     * 查询具有当前登录用户的消息
     *
     * @param login_user_guid
     * @return
     */
    public List<NewsInfo> getNewsWithUserGuid(String login_user_guid) {
        List<NewsInfo> list = null;
        QueryBuilder<NewsInfo> qb = newsInfoDao.queryBuilder();
        qb.where(NewsInfoDao.Properties.Login_user_guid.eq(login_user_guid));
        qb.orderDesc(NewsInfoDao.Properties.Message_time);
        if (qb.list() != null && qb.list().size() > 0) {
            list = qb.list();
        } else {
            list = null;
        }
        return list;
    }

    /**
     * 判断是否存在当前登录用户的消息
     *
     * @param login_user_guid
     * @return
     */
    public boolean hasWithUserGuid(String login_user_guid) {
        boolean bl = false;
        QueryBuilder<NewsInfo> qb = newsInfoDao.queryBuilder();
        qb.where(NewsInfoDao.Properties.Login_user_guid.eq(login_user_guid));
        qb.orderDesc(NewsInfoDao.Properties.Message_time);
        if (qb.list() != null && qb.list().size() > 0) {
            bl = true;
        } else {
            bl = false;
        }
        return bl;
    }

    /**
     * 根据当前用户和消息id判断消息是否存在
     *
     * @param login_user_guid
     * @param message_id
     * @return
     */
    public boolean hasWithUserGuidAndMessageId(String login_user_guid, String message_id) {
        boolean has = false;
        QueryBuilder<NewsInfo> qb = newsInfoDao.queryBuilder();
        // Both conditions must hold, so a message id stored under another user's guid does not
        // count as present.
        qb.where(qb.and(NewsInfoDao.Properties.Login_user_guid.eq(login_user_guid),
                NewsInfoDao.Properties.Message_id.eq(message_id)));
        qb.orderDesc(NewsInfoDao.Properties.Message_time);
        if (qb.list() != null && qb.list().size() > 0) {
            has = true;
        } else {
            has = false;
        }
        return has;
    }

    /**
     * 根据当前用户和消息id查询消息
     *
     * @param login_user_guid
     * @param message_id
     * @return
     */
    public NewsInfo getWithUserGuidAndMessageId(String login_user_guid, String message_id) {
        NewsInfo info = null;
        QueryBuilder<NewsInfo> qb = newsInfoDao.queryBuilder();
        qb.where(qb.and(NewsInfoDao.Properties.Login_user_guid.eq(login_user_guid),
                NewsInfoDao.Properties.Message_id.eq(message_id)));
        qb.orderDesc(NewsInfoDao.Properties.Message_time);
        if (qb.list() != null && qb.list().size() > 0) {
            // Because of the descending Message_time order, if the same user and message id were
            // stored more than once, the newest row is returned.
            info = qb.list().get(0);
        } else {
            info = null;
        }
        return info;
    }

    /**
     * 查询未读消息的数量
     *
     * @param login_user_guid
     * @return
     */
    public String hasNoReadSizeWithUserGuid(String login_user_guid) {
        String size = "0";
        QueryBuilder<NewsInfo> qb = newsInfoDao.queryBuilder();
        // Only rows whose Message_is_read equals "0" count as unread. The count is returned as a
        // decimal string: three unread rows give "3", and none give "0".
        qb.where(qb.and(NewsInfoDao.Properties.Login_user_guid.eq(login_user_guid),
                NewsInfoDao.Properties.Message_is_read.eq("0")));
        if (qb.list() != null && qb.list().size() > 0) {
            size = String.valueOf(qb.list().size());
        } else {
            size = "0";
        }
        return size;
    }

    /**
     * 更新
     */
    public void update(NewsInfo newsInfo) {
        // Writes the given entity back to the row with the same primary key.
        newsInfoDao.update(newsInfo);
    }
}
