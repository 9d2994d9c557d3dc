/*
 * Builds one DAO per entity for a single session: each DAO's config is copied from the map the
 * master registered, given its own identity scope of the requested type, wrapped in a DAO and
 * registered under its entity class. Because the configs are clones, identity caches belong to
 * this session and are not shared with other sessions from the same master. clear empties those
 * caches, and the getters hand out the DAOs built once in the constructor.
 */
package com.obtetro.coloringbynumber.database;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies; each holds the identity scope that clear empties.
     */
    public final DaoConfig achievementBeanDaoConfig;
    public final DaoConfig paintlyInfoDaoConfig;
    public final DaoConfig specialEventBeanDaoConfig;
    public final DaoConfig templateInfoDaoConfig;
    public final DaoConfig timeInfoDaoConfig;
    public final DaoConfig userAchievementInfoDaoConfig;
    public final DaoConfig userPropertyBeanDaoConfig;
    public final DaoConfig userWorkInfoDaoConfig;

    /**
     * Created once in the constructor and never replaced, so every getter returns the same
     * instance for this session.
     */
    public final AchievementBeanDao achievementBeanDao;
    public final PaintlyInfoDao paintlyInfoDao;
    public final SpecialEventBeanDao specialEventBeanDao;
    public final TemplateInfoDao templateInfoDao;
    public final TimeInfoDao timeInfoDao;
    public final UserAchievementInfoDao userAchievementInfoDao;
    public final UserPropertyBeanDao userPropertyBeanDao;
    public final UserWorkInfoDao userWorkInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for this class, which the DaoMaster constructor registers;
        // without it get returns null and clone throws. Cloning keeps the identity scope set next
        // out of the master's shared config.
        achievementBeanDaoConfig = daoConfigMap.get(AchievementBeanDao.class).clone();
        achievementBeanDaoConfig.initIdentityScope(type);

        paintlyInfoDaoConfig = daoConfigMap.get(PaintlyInfoDao.class).clone();
        paintlyInfoDaoConfig.initIdentityScope(type);

        specialEventBeanDaoConfig = daoConfigMap.get(SpecialEventBeanDao.class).clone();
        specialEventBeanDaoConfig.initIdentityScope(type);

        templateInfoDaoConfig = daoConfigMap.get(TemplateInfoDao.class).clone();
        templateInfoDaoConfig.initIdentityScope(type);

        timeInfoDaoConfig = daoConfigMap.get(TimeInfoDao.class).clone();
        timeInfoDaoConfig.initIdentityScope(type);

        userAchievementInfoDaoConfig = daoConfigMap.get(UserAchievementInfoDao.class).clone();
        userAchievementInfoDaoConfig.initIdentityScope(type);

        userPropertyBeanDaoConfig = daoConfigMap.get(UserPropertyBeanDao.class).clone();
        userPropertyBeanDaoConfig.initIdentityScope(type);

        userWorkInfoDaoConfig = daoConfigMap.get(UserWorkInfoDao.class).clone();
        userWorkInfoDaoConfig.initIdentityScope(type);

        // Each DAO gets its session-specific config and this session as its owner.
        achievementBeanDao = new AchievementBeanDao(achievementBeanDaoConfig, this);
        paintlyInfoDao = new PaintlyInfoDao(paintlyInfoDaoConfig, this);
        specialEventBeanDao = new SpecialEventBeanDao(specialEventBeanDaoConfig, this);
        templateInfoDao = new TemplateInfoDao(templateInfoDaoConfig, this);
        timeInfoDao = new TimeInfoDao(timeInfoDaoConfig, this);
        userAchievementInfoDao = new UserAchievementInfoDao(userAchievementInfoDaoConfig, this);
        userPropertyBeanDao = new UserPropertyBeanDao(userPropertyBeanDaoConfig, this);
        userWorkInfoDao = new UserWorkInfoDao(userWorkInfoDaoConfig, this);

        // Registering by entity class lets the session's generic methods, such as insert or load,
        // find the right DAO from an entity or its class.
        registerDao(AchievementBean.class, achievementBeanDao);
        registerDao(PaintlyInfo.class, paintlyInfoDao);
        registerDao(SpecialEventBean.class, specialEventBeanDao);
        registerDao(TemplateInfo.class, templateInfoDao);
        registerDao(TimeInfo.class, timeInfoDao);
        registerDao(UserAchievementInfo.class, userAchievementInfoDao);
        registerDao(UserPropertyBean.class, userPropertyBeanDao);
        registerDao(UserWorkInfo.class, userWorkInfoDao);
    }

    /**
     * Empties every DAO's identity cache, so later loads read rows from the database again instead
     * of returning cached objects; objects already handed out are not reset.
     */
    public void clear() {
        achievementBeanDaoConfig.clearIdentityScope();
        paintlyInfoDaoConfig.clearIdentityScope();
        specialEventBeanDaoConfig.clearIdentityScope();
        templateInfoDaoConfig.clearIdentityScope();
        timeInfoDaoConfig.clearIdentityScope();
        userAchievementInfoDaoConfig.clearIdentityScope();
        userPropertyBeanDaoConfig.clearIdentityScope();
        userWorkInfoDaoConfig.clearIdentityScope();
    }

    public AchievementBeanDao getAchievementBeanDao() {
        return achievementBeanDao;
    }

    public PaintlyInfoDao getPaintlyInfoDao() {
        return paintlyInfoDao;
    }

    public SpecialEventBeanDao getSpecialEventBeanDao() {
        return specialEventBeanDao;
    }

    public TemplateInfoDao getTemplateInfoDao() {
        return templateInfoDao;
    }

    public TimeInfoDao getTimeInfoDao() {
        return timeInfoDao;
    }

    public UserAchievementInfoDao getUserAchievementInfoDao() {
        return userAchievementInfoDao;
    }

    public UserPropertyBeanDao getUserPropertyBeanDao() {
        return userPropertyBeanDao;
    }

    public UserWorkInfoDao getUserWorkInfoDao() {
        return userWorkInfoDao;
    }

}
