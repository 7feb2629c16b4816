/*
 * Stores forum post rows (PostInfo) for the logged-in user in the greenDAO database behind a
 * lazily created singleton. Most lookups and deletes join three eq conditions with and: login user
 * guid, forum type, and either a target id or a post id. Results are ordered by Forum_dtime
 * descending, so the newest post comes first. The five-argument list method pages through that
 * ordered result with subList. getInstance must be called before the other methods because it sets
 * the DAO, and empty results are returned as null.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.DaoSession;
import com.action.hzzq.sporter.greendao.PostInfo;
import com.action.hzzq.sporter.greendao.PostInfoDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class PostInfoDataBase {

    /**
     * Created on the first getInstance call and kept for the life of the process, along with the
     * first caller's context.
     */
    private static PostInfoDataBase instance;
    private Context context;
    private PostInfoDao postInfoDao;

    private PostInfoDataBase(Context context) {
        this.context = context;
    }

    /**
     * 单例模式
     *
     * @param context
     * @return
     */
    public static PostInfoDataBase getInstance(Context context) {
        if (instance == null) {
            instance = new PostInfoDataBase(context);
            DaoSession daoSession = BaseApplication.getDaoSession(context);
            instance.postInfoDao = daoSession.getPostInfoDao();// 得到数据表
        }
        return instance;
    }

    /**
     * 添加一条数据
     *
     * @param postInfo
     */
    public void add(PostInfo postInfo) {
        postInfoDao.insert(postInfo);
    }

    public void deleteAll() {
        // Removes every PostInfo row for all users, not just the current login guid.
        postInfoDao.deleteAll();
    }

    /**
     * 更新一条数据
     *
     * @param postInfo
     */
    public void update(PostInfo postInfo) {
        postInfoDao.update(postInfo);
    }

    /**
     * 查询具有当前登录用户指定类型和id的论坛数据（判断是否存在）
     *
     * @param login_user_guid
     * @return
     */
    public boolean hasWithUserGuidAndTypeAndTargetId(String login_user_guid, String forum_type,
                                                     String forum_target_id) {
        boolean bl = false;
        QueryBuilder<PostInfo> qb = postInfoDao.queryBuilder();
        // The three conditions are joined with and, so a post counts only when user guid, forum
        // type and target id all match.
        qb.where(qb.and(PostInfoDao.Properties.Login_user_guid.eq(login_user_guid),
                PostInfoDao.Properties.Forum_type.eq(forum_type),
                PostInfoDao.Properties.Forum_target_id.eq(forum_target_id)));
        qb.orderDesc(PostInfoDao.Properties.Forum_dtime);
        if (qb.list() != null && qb.list().size() > 0) {
            bl = true;
        } else {
            bl = false;
        }
        return bl;
    }

    /**
     * 查询具有当前登录用户指定类型和id的论坛数据
     *
     * @param login_user_guid
     * @return
     */
    public List<PostInfo> getWithUserGuidAndTypeAndTargetId(String login_user_guid, String forum_type,
                                                            String forum_target_id) {
        List<PostInfo> list = null;
        QueryBuilder<PostInfo> qb = postInfoDao.queryBuilder();
        qb.where(qb.and(PostInfoDao.Properties.Login_user_guid.eq(login_user_guid),
                PostInfoDao.Properties.Forum_type.eq(forum_type),
                PostInfoDao.Properties.Forum_target_id.eq(forum_target_id)));
        qb.orderDesc(PostInfoDao.Properties.Forum_dtime);
        if (qb.list() != null && qb.list().size() > 0) {
            list = qb.list();
        } else {
            list = null;
        }
        return list;
    }

    /**
     * 查询具有当前登录用户指定类型指定数量和id的论坛数据
     *
     * @param login_user_guid
     * @return
     */
    public List<PostInfo> getWithUserGuidAndTypeAndTargetId(String login_user_guid, String forum_type,
                                                            String forum_target_id, int start, int end) {
        // Returns the window [start, end) of the newest-first rows. end is clamped to the row
        // count but start is used as given, so start must be between 0 and the row count or
        // subList throws.
        List<PostInfo> list = null;
        List<PostInfo> newList = null;
        QueryBuilder<PostInfo> qb = postInfoDao.queryBuilder();
        qb.where(qb.and(PostInfoDao.Properties.Login_user_guid.eq(login_user_guid),
                PostInfoDao.Properties.Forum_type.eq(forum_type),
                PostInfoDao.Properties.Forum_target_id.eq(forum_target_id)));
        qb.orderDesc(PostInfoDao.Properties.Forum_dtime);

        if (qb.list() != null && qb.list().size() > 0) {
            // Example: with 7 matching rows, start 5 and end 10 give subList(5, 7), which is two
            // rows; start 0 and end 5 give the first five.
            if (end > qb.list().size()) {
                newList = qb.list().subList(start, qb.list().size());
            } else {
                newList = qb.list().subList(start, end);
            }
            // The result is a subList view of the list from one qb.list() call and shares that
            // list's storage.
            list = newList;
        } else {
            list = null;
        }
        return list;
    }

    /**
     * 删除
     *
     * @param login_user_guid
     * @param forum_type
     * @param forum_target_id
     */
    public void deleteWithUserGuidAndTypeAndTargetId(String login_user_guid, String forum_type,
                                                     String forum_target_id) {
        QueryBuilder<PostInfo> qb = postInfoDao.queryBuilder();
        DeleteQuery<PostInfo> db = qb.where(qb.and(PostInfoDao.Properties.Login_user_guid.eq(login_user_guid),
                PostInfoDao.Properties.Forum_type.eq(forum_type),
                PostInfoDao.Properties.Forum_target_id.eq(forum_target_id))).buildDelete();
        // Deletes by target id in SQL and leaves already loaded PostInfo objects in the session
        // cache.
        db.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除
     *
     * @param login_user_guid
     * @param forum_type
     * @param forum_id
     */
    public void deleteWithUserGuidAndTypeAndId(String login_user_guid, String forum_type,
                                               String forum_id) {
        QueryBuilder<PostInfo> qb = postInfoDao.queryBuilder();
        // Unlike the target-id delete above, this one matches the post's own Forum_id.
        DeleteQuery<PostInfo> db = qb.where(qb.and(PostInfoDao.Properties.Login_user_guid.eq(login_user_guid),
                PostInfoDao.Properties.Forum_type.eq(forum_type),
                PostInfoDao.Properties.Forum_id.eq(forum_id))).buildDelete();
        db.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 获取具体动态通过动态ID
     *
     * @param login_user_guid
     * @param forum_type
     * @param forum_id
     * @return
     */
    public PostInfo getWithUserGuidAndTypeAndId(String login_user_guid, String forum_type,
                                                String forum_id) {
        PostInfo info = null;
        QueryBuilder<PostInfo> qb = postInfoDao.queryBuilder();
        qb.where(qb.and(PostInfoDao.Properties.Login_user_guid.eq(login_user_guid),
                PostInfoDao.Properties.Forum_type.eq(forum_type),
                PostInfoDao.Properties.Forum_id.eq(forum_id)));
        qb.orderDesc(PostInfoDao.Properties.Forum_dtime);
        if (qb.list() != null && qb.list().size() > 0) {
            // When several rows share the guid, type and id, the newest by Forum_dtime is
            // returned.
            info = qb.list().get(0);
        } else {
            info = null;
        }
        return info;
    }

    /**
     * 获取具体动态通过动态ID
     *
     * @param login_user_guid
     * @param forum_id
     * @return
     */
    public PostInfo getWithUserGuidAndId(String login_user_guid, String forum_id) {
        PostInfo info = null;
        QueryBuilder<PostInfo> qb = postInfoDao.queryBuilder();
        // Matches on guid and post id only, with no forum type, so a post id stored under more
        // than one type yields the newest of those rows.
        qb.where(qb.and(PostInfoDao.Properties.Login_user_guid.eq(login_user_guid),
                PostInfoDao.Properties.Forum_id.eq(forum_id)));
        qb.orderDesc(PostInfoDao.Properties.Forum_dtime);
        if (qb.list() != null && qb.list().size() > 0) {
            info = qb.list().get(0);
        } else {
            info = null;
        }
        return info;
    }
}
