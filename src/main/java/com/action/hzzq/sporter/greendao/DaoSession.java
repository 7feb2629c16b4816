/*
 * Builds one unit of work over a database. For each of the eleven DAO classes registered by
 * DaoMaster, it clones that class's DaoConfig, gives the clone an identity scope of the requested
 * type, constructs the DAO on the clone, and registers the DAO under its entity class. Because
 * configurations are cloned, each session keeps its own entity cache while table metadata comes
 * from the master's map. The getters expose the DAOs built here, and clear empties every cache the
 * session owns.
 */
package com.action.hzzq.sporter.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the master's configurations. Each holds this session's
     * identity scope, which clear reaches through getIdentityScope.
     */
    private final DaoConfig loginUserInfoDaoConfig;

    private final DaoConfig cacheInfoDaoConfig;

    private final DaoConfig personalFolderInfoDaoConfig;

    private final DaoConfig safetyManagementInfoDaoConfig;

    private final DaoConfig newsInfoDaoConfig;

    private final DaoConfig friendsInfoDaoConfig;

    private final DaoConfig teamsInfoDaoConfig;

    private final DaoConfig sendForumsInfoDaoConfig;

    private final DaoConfig postInfoDaoConfig;

    private final DaoConfig circlePageInfoDaoConfig;

    private final DaoConfig activityInfoDaoConfig;

    /**
     * Each DAO is created once in the constructor and returned unchanged by its getter for the
     * life of the session.
     */
    private final LoginUserInfoDao loginUserInfoDao;

    private final CacheInfoDao cacheInfoDao;

    private final PersonalFolderInfoDao personalFolderInfoDao;

    private final SafetyManagementInfoDao safetyManagementInfoDao;

    private final NewsInfoDao newsInfoDao;

    private final FriendsInfoDao friendsInfoDao;

    private final TeamsInfoDao teamsInfoDao;

    private final SendForumsInfoDao sendForumsInfoDao;

    private final PostInfoDao postInfoDao;

    private final CirclePageInfoDao circlePageInfoDao;

    private final ActivityInfoDao activityInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set on the next line private to this session.
        // Initializing the master's shared config instead would let all sessions share one cache.
        loginUserInfoDaoConfig = daoConfigMap.get(LoginUserInfoDao.class).clone();
        // The type chosen in DaoMaster.newSession decides here whether and how this DAO caches
        // loaded entities.
        loginUserInfoDaoConfig.initIdentityScope(type);

        cacheInfoDaoConfig = daoConfigMap.get(CacheInfoDao.class).clone();
        cacheInfoDaoConfig.initIdentityScope(type);

        personalFolderInfoDaoConfig = daoConfigMap.get(PersonalFolderInfoDao.class).clone();
        personalFolderInfoDaoConfig.initIdentityScope(type);

        safetyManagementInfoDaoConfig = daoConfigMap.get(SafetyManagementInfoDao.class).clone();
        safetyManagementInfoDaoConfig.initIdentityScope(type);

        newsInfoDaoConfig = daoConfigMap.get(NewsInfoDao.class).clone();
        newsInfoDaoConfig.initIdentityScope(type);

        friendsInfoDaoConfig = daoConfigMap.get(FriendsInfoDao.class).clone();
        friendsInfoDaoConfig.initIdentityScope(type);

        teamsInfoDaoConfig = daoConfigMap.get(TeamsInfoDao.class).clone();
        teamsInfoDaoConfig.initIdentityScope(type);

        sendForumsInfoDaoConfig = daoConfigMap.get(SendForumsInfoDao.class).clone();
        sendForumsInfoDaoConfig.initIdentityScope(type);

        postInfoDaoConfig = daoConfigMap.get(PostInfoDao.class).clone();
        postInfoDaoConfig.initIdentityScope(type);

        circlePageInfoDaoConfig = daoConfigMap.get(CirclePageInfoDao.class).clone();
        circlePageInfoDaoConfig.initIdentityScope(type);

        activityInfoDaoConfig = daoConfigMap.get(ActivityInfoDao.class).clone();
        activityInfoDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, since each DAO is given
        // the config that carries its cache.
        loginUserInfoDao = new LoginUserInfoDao(loginUserInfoDaoConfig, this);
        cacheInfoDao = new CacheInfoDao(cacheInfoDaoConfig, this);
        personalFolderInfoDao = new PersonalFolderInfoDao(personalFolderInfoDaoConfig, this);
        safetyManagementInfoDao = new SafetyManagementInfoDao(safetyManagementInfoDaoConfig, this);
        newsInfoDao = new NewsInfoDao(newsInfoDaoConfig, this);
        friendsInfoDao = new FriendsInfoDao(friendsInfoDaoConfig, this);
        teamsInfoDao = new TeamsInfoDao(teamsInfoDaoConfig, this);
        sendForumsInfoDao = new SendForumsInfoDao(sendForumsInfoDaoConfig, this);
        postInfoDao = new PostInfoDao(postInfoDaoConfig, this);
        circlePageInfoDao = new CirclePageInfoDao(circlePageInfoDaoConfig, this);
        activityInfoDao = new ActivityInfoDao(activityInfoDaoConfig, this);

        // Maps entity classes to DAOs for the base session's generic methods; for example, insert
        // on a FriendsInfo object is routed to friendsInfoDao.
        registerDao(LoginUserInfo.class, loginUserInfoDao);
        registerDao(CacheInfo.class, cacheInfoDao);
        registerDao(PersonalFolderInfo.class, personalFolderInfoDao);
        registerDao(SafetyManagementInfo.class, safetyManagementInfoDao);
        registerDao(NewsInfo.class, newsInfoDao);
        registerDao(FriendsInfo.class, friendsInfoDao);
        registerDao(TeamsInfo.class, teamsInfoDao);
        registerDao(SendForumsInfo.class, sendForumsInfoDao);
        registerDao(PostInfo.class, postInfoDao);
        registerDao(CirclePageInfo.class, circlePageInfoDao);
        registerDao(ActivityInfo.class, activityInfoDao);
    }
    
    /**
     * Empties the cached entities of all eleven DAOs. Database rows are untouched, so later loads
     * read fresh objects from the tables. Objects already held by callers stay usable but are no
     * longer the instances the session hands out.
     */
    public void clear() {
        loginUserInfoDaoConfig.getIdentityScope().clear();
        cacheInfoDaoConfig.getIdentityScope().clear();
        personalFolderInfoDaoConfig.getIdentityScope().clear();
        safetyManagementInfoDaoConfig.getIdentityScope().clear();
        newsInfoDaoConfig.getIdentityScope().clear();
        friendsInfoDaoConfig.getIdentityScope().clear();
        teamsInfoDaoConfig.getIdentityScope().clear();
        sendForumsInfoDaoConfig.getIdentityScope().clear();
        postInfoDaoConfig.getIdentityScope().clear();
        circlePageInfoDaoConfig.getIdentityScope().clear();
        activityInfoDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the DAO bound to this session's LoginUserInfo cache; like every getter below, it
     * gives the same instance on each call.
     */
    public LoginUserInfoDao getLoginUserInfoDao() {
        return loginUserInfoDao;
    }

    public CacheInfoDao getCacheInfoDao() {
        return cacheInfoDao;
    }

    public PersonalFolderInfoDao getPersonalFolderInfoDao() {
        return personalFolderInfoDao;
    }

    public SafetyManagementInfoDao getSafetyManagementInfoDao() {
        return safetyManagementInfoDao;
    }

    public NewsInfoDao getNewsInfoDao() {
        return newsInfoDao;
    }

    public FriendsInfoDao getFriendsInfoDao() {
        return friendsInfoDao;
    }

    public TeamsInfoDao getTeamsInfoDao() {
        return teamsInfoDao;
    }

    public SendForumsInfoDao getSendForumsInfoDao() {
        return sendForumsInfoDao;
    }

    public PostInfoDao getPostInfoDao() {
        return postInfoDao;
    }

    public CirclePageInfoDao getCirclePageInfoDao() {
        return circlePageInfoDao;
    }

    public ActivityInfoDao getActivityInfoDao() {
        return activityInfoDao;
    }

}
