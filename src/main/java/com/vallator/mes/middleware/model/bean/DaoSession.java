/*
 * Builds, for one session, a DAO for each of the two tables (AccountInfo and NetworkDataEntity)
 * and hands them out through getters.
 */
package com.vallator.mes.middleware.model.bean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity for a DaoMaster session (greenDAO's generated form, written by hand).
 */
public class DaoSession extends AbstractDaoSession {

    private final AccountInfoDao accountInfoDao;
    private final NetworkDataEntityDao networkDataEntityDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Each config is cloned from the DaoMaster map so that this session's identity scope is
        // its own and the shared map stays as it was; get returns null for a DAO class not
        // registered in DaoMaster.
        DaoConfig accountInfoDaoConfig = daoConfigMap.get(AccountInfoDao.class).clone();
        // The scope type chosen in DaoMaster.newSession, by default Session, decides whether
        // loaded entities are cached per key.
        accountInfoDaoConfig.initIdentityScope(type);
        accountInfoDao = new AccountInfoDao(accountInfoDaoConfig, this);
        registerDao(AccountInfo.class, accountInfoDao);

        DaoConfig networkDataEntityDaoConfig = daoConfigMap.get(NetworkDataEntityDao.class).clone();
        networkDataEntityDaoConfig.initIdentityScope(type);
        networkDataEntityDao = new NetworkDataEntityDao(networkDataEntityDaoConfig, this);
        registerDao(NetworkDataEntity.class, networkDataEntityDao);
    }

    public AccountInfoDao getAccountInfoDao() {
        return accountInfoDao;
    }

    public NetworkDataEntityDao getNetworkDataEntityDao() {
        return networkDataEntityDao;
    }
}
