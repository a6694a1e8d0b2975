/*
 * Builds one DAO per entity for a single session and exposes each one through a getter. The
 * constructor runs in three passes: it clones each shared DaoConfig from DaoMaster's map and gives
 * the clone its own identity scope, then builds each DAO on its clone with this session, then
 * registers each DAO under its entity class. Because each session works on its own clones, the
 * identity caches of different sessions stay apart. All fields are final and set only in the
 * constructor, so every getter keeps returning the DAO built there.
 */
package com.talvara.bean.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; only this session's DAOs use them.
     */
    private final DaoConfig cartGoodsBeanDaoConfig;
    private final DaoConfig channelBeanDaoConfig;
    private final DaoConfig countryBeanDaoConfig;
    private final DaoConfig countryNewBeanDaoConfig;
    private final DaoConfig exchangeBeanDaoConfig;
    private final DaoConfig lookedProductBeanDaoConfig;
    private final DaoConfig provinceBeanDaoConfig;
    private final DaoConfig provinceNewBeanDaoConfig;
    private final DaoConfig pushBeanDaoConfig;
    private final DaoConfig recentViewsBeanDaoConfig;
    private final DaoConfig searchHistoryBeanDaoConfig;

    /**
     * One DAO per entity; the constructor builds each one exactly once.
     */
    private final CartGoodsBeanDao cartGoodsBeanDao;
    private final ChannelBeanDao channelBeanDao;
    private final CountryBeanDao countryBeanDao;
    private final CountryNewBeanDao countryNewBeanDao;
    private final ExchangeBeanDao exchangeBeanDao;
    private final LookedProductBeanDao lookedProductBeanDao;
    private final ProvinceBeanDao provinceBeanDao;
    private final ProvinceNewBeanDao provinceNewBeanDao;
    private final PushBeanDao pushBeanDao;
    private final RecentViewsBeanDao recentViewsBeanDao;
    private final SearchHistoryBeanDao searchHistoryBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Stores the database that the inherited generic operations run against.
        super(db);

        // The config is cloned before initIdentityScope; initializing the shared entry in the map
        // would give every session the same cache. If the class was never registered in DaoMaster,
        // get returns null and this line throws.
        cartGoodsBeanDaoConfig = daoConfigMap.get(CartGoodsBeanDao.class).clone();
        // The scope type comes from newSession; with None no cache is set up on the clone.
        cartGoodsBeanDaoConfig.initIdentityScope(type);

        channelBeanDaoConfig = daoConfigMap.get(ChannelBeanDao.class).clone();
        channelBeanDaoConfig.initIdentityScope(type);

        countryBeanDaoConfig = daoConfigMap.get(CountryBeanDao.class).clone();
        countryBeanDaoConfig.initIdentityScope(type);

        countryNewBeanDaoConfig = daoConfigMap.get(CountryNewBeanDao.class).clone();
        countryNewBeanDaoConfig.initIdentityScope(type);

        exchangeBeanDaoConfig = daoConfigMap.get(ExchangeBeanDao.class).clone();
        exchangeBeanDaoConfig.initIdentityScope(type);

        lookedProductBeanDaoConfig = daoConfigMap.get(LookedProductBeanDao.class).clone();
        lookedProductBeanDaoConfig.initIdentityScope(type);

        provinceBeanDaoConfig = daoConfigMap.get(ProvinceBeanDao.class).clone();
        provinceBeanDaoConfig.initIdentityScope(type);

        provinceNewBeanDaoConfig = daoConfigMap.get(ProvinceNewBeanDao.class).clone();
        provinceNewBeanDaoConfig.initIdentityScope(type);

        pushBeanDaoConfig = daoConfigMap.get(PushBeanDao.class).clone();
        pushBeanDaoConfig.initIdentityScope(type);

        recentViewsBeanDaoConfig = daoConfigMap.get(RecentViewsBeanDao.class).clone();
        recentViewsBeanDaoConfig.initIdentityScope(type);

        searchHistoryBeanDaoConfig = daoConfigMap.get(SearchHistoryBeanDao.class).clone();
        searchHistoryBeanDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, and each one receives this
        // session as its owner.
        cartGoodsBeanDao = new CartGoodsBeanDao(cartGoodsBeanDaoConfig, this);
        channelBeanDao = new ChannelBeanDao(channelBeanDaoConfig, this);
        countryBeanDao = new CountryBeanDao(countryBeanDaoConfig, this);
        countryNewBeanDao = new CountryNewBeanDao(countryNewBeanDaoConfig, this);
        exchangeBeanDao = new ExchangeBeanDao(exchangeBeanDaoConfig, this);
        lookedProductBeanDao = new LookedProductBeanDao(lookedProductBeanDaoConfig, this);
        provinceBeanDao = new ProvinceBeanDao(provinceBeanDaoConfig, this);
        provinceNewBeanDao = new ProvinceNewBeanDao(provinceNewBeanDaoConfig, this);
        pushBeanDao = new PushBeanDao(pushBeanDaoConfig, this);
        recentViewsBeanDao = new RecentViewsBeanDao(recentViewsBeanDaoConfig, this);
        searchHistoryBeanDao = new SearchHistoryBeanDao(searchHistoryBeanDaoConfig, this);

        // Maps each entity class to its DAO so that inherited session methods taking an entity or
        // an entity class can find the right DAO.
        registerDao(CartGoodsBean.class, cartGoodsBeanDao);
        registerDao(ChannelBean.class, channelBeanDao);
        registerDao(CountryBean.class, countryBeanDao);
        registerDao(CountryNewBean.class, countryNewBeanDao);
        registerDao(ExchangeBean.class, exchangeBeanDao);
        registerDao(LookedProductBean.class, lookedProductBeanDao);
        registerDao(ProvinceBean.class, provinceBeanDao);
        registerDao(ProvinceNewBean.class, provinceNewBeanDao);
        registerDao(PushBean.class, pushBeanDao);
        registerDao(RecentViewsBean.class, recentViewsBeanDao);
        registerDao(SearchHistoryBean.class, searchHistoryBeanDao);
    }

    /**
     * Every getter returns the instance built in the constructor; callers get no new DAO per call.
     */
    public CartGoodsBeanDao getCartGoodsBeanDao() {
        return cartGoodsBeanDao;
    }

    public ChannelBeanDao getChannelBeanDao() {
        return channelBeanDao;
    }

    public CountryBeanDao getCountryBeanDao() {
        return countryBeanDao;
    }

    public CountryNewBeanDao getCountryNewBeanDao() {
        return countryNewBeanDao;
    }

    public ExchangeBeanDao getExchangeBeanDao() {
        return exchangeBeanDao;
    }

    public LookedProductBeanDao getLookedProductBeanDao() {
        return lookedProductBeanDao;
    }

    public ProvinceBeanDao getProvinceBeanDao() {
        return provinceBeanDao;
    }

    public ProvinceNewBeanDao getProvinceNewBeanDao() {
        return provinceNewBeanDao;
    }

    public PushBeanDao getPushBeanDao() {
        return pushBeanDao;
    }

    public RecentViewsBeanDao getRecentViewsBeanDao() {
        return recentViewsBeanDao;
    }

    /**
     * Like the other getters, this returns a field that is never reassigned, so a reference can be
     * kept for the session's lifetime.
     */
    public SearchHistoryBeanDao getSearchHistoryBeanDao() {
        return searchHistoryBeanDao;
    }

}
