/*
 * Sets up a greenDAO session with two DAOs, one for NewsCache and one for SearchHository. Each DAO
 * gets its own copy of the shared config, with an identity scope of the requested type. The
 * session keeps both DAOs and hands them out through getters. clear() empties their identity
 * caches.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig newsCacheDaoConfig;
    private final DaoConfig searchHositoryDaoConfig;

    private final NewsCacheDao newsCacheDao;
    private final SearchHositoryDao searchHositoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so this session's identity scope is its own, and the DaoConfig in
        // the shared map is left unchanged for other sessions.
        newsCacheDaoConfig = daoConfigMap.get(NewsCacheDao.class).clone();
        newsCacheDaoConfig.initIdentityScope(type);

        searchHositoryDaoConfig = daoConfigMap.get(SearchHositoryDao.class).clone();
        searchHositoryDaoConfig.initIdentityScope(type);

        newsCacheDao = new NewsCacheDao(newsCacheDaoConfig, this);
        searchHositoryDao = new SearchHositoryDao(searchHositoryDaoConfig, this);

        // Registration maps each entity class to its DAO, so session-level calls given a NewsCache
        // or SearchHository object reach the matching DAO.
        registerDao(NewsCache.class, newsCacheDao);
        registerDao(SearchHository.class, searchHositoryDao);
    }
    
    /**
     * This clears only the in-memory identity scopes of both DAOs; rows in the database are not
     * touched.
     */
    public void clear() {
        newsCacheDaoConfig.clearIdentityScope();
        searchHositoryDaoConfig.clearIdentityScope();
    }

    public NewsCacheDao getNewsCacheDao() {
        return newsCacheDao;
    }

    public SearchHositoryDao getSearchHositoryDao() {
        return searchHositoryDao;
    }

}
