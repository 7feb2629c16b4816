/*
 * Stores and updates SendForumsInfo rows in greenDAO behind a lazily created singleton, and looks
 * one up by its send_forums_id. getInstance must run first, since it assigns the DAO from the
 * application's DaoSession.
 */
package com.action.hzzq.sporter.database;

import android.content.Context;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.DaoSession;
import com.action.hzzq.sporter.greendao.SendForumsInfo;
import com.action.hzzq.sporter.greendao.SendForumsInfoDao;

import de.greenrobot.dao.query.QueryBuilder;

public class SendForumsInfoDataBase {
    /**
     * Created on the first getInstance call and reused afterward, keeping that call's context.
     */
    private static SendForumsInfoDataBase instance;
    private Context context;
    private SendForumsInfoDao sendForumsInfoDao;

    private SendForumsInfoDataBase(Context context) {
        this.context = context;
    }

    /**
     * 单例模式
     *
     * @param context
     * @return
     */
    public static SendForumsInfoDataBase getInstance(Context context) {
        if (instance == null) {
            instance = new SendForumsInfoDataBase(context);
            DaoSession daoSession = BaseApplication.getDaoSession(context);
            instance.sendForumsInfoDao = daoSession.getSendForumsInfoDao();// 得到数据表
        }
        return instance;
    }

    /**
     * 添加一条数据
     *
     * @param sendForumsInfo
     */
    public void add(SendForumsInfo sendForumsInfo) {
        sendForumsInfoDao.insert(sendForumsInfo);
    }

    public void deleteAll() {
        sendForumsInfoDao.deleteAll();
    }

    /**
     * 根据send_forums_id查询
     *
     * @param send_forums_id
     */
    public SendForumsInfo getWithSendForumsId(String send_forums_id) {
        SendForumsInfo sendForumsInfo = null;
        QueryBuilder<SendForumsInfo> qb = sendForumsInfoDao.queryBuilder();
        qb.where(SendForumsInfoDao.Properties.Send_forums_id.eq(send_forums_id));
        // Returns the first row with that id, or null when none exists; the filter does not
        // include a user guid.
        if (qb.list() != null && qb.list().size() > 0) {
            sendForumsInfo = qb.list().get(0);
        } else {
            sendForumsInfo = null;
        }
        return sendForumsInfo;
    }

    /**
     * 更新
     */
    public void update(SendForumsInfo sendForumsInfo) {
        // Updates the row matching the entity's primary key.
        sendForumsInfoDao.update(sendForumsInfo);
    }
}
