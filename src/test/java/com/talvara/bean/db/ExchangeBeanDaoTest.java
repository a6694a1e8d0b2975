/*
 * Checks that ExchangeBean rows written through one greenDAO session can be found by code,
 * filtered by rate and exponent, and deleted. The writer and the reader come from the same app
 * DaoMaster, so they share one database.
 */
package com.talvara.bean.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.talvara.MyApplication;

import java.util.List;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExchangeBeanDaoTest {

    @After
    public void tearDown() throws Exception {
        com.talvara.AppReset.afterTest();
    }

    @Test
    public void currenciesAreStoredAndFoundByTheirProperties() throws Exception {
        DaoMaster daoMaster = MyApplication.getInstance().getDaoMaster();
        ExchangeBeanDao writer = daoMaster.newSession().getExchangeBeanDao();
        ExchangeBean euro = new ExchangeBean(new JSONObject("{\"code\":\"EUR\",\"symbol\":\"€\",\"rate\":0.92}"));
        writer.insert(euro);
        // The arguments are symbol, rate, code and exponent, so the yen has rate 156.4 and
        // exponent 0.
        writer.insert(new ExchangeBean("¥", 156.4, "JPY", 0));
        assertNotNull(euro.getId());

        // A session without identity scope reads the rows back from the database itself.
        ExchangeBeanDao reader = daoMaster.newSession(IdentityScopeType.None).getExchangeBeanDao();
        ExchangeBean read = reader.queryBuilder().where(ExchangeBeanDao.Properties.Code.eq("EUR")).unique();
        assertEquals(euro.getId(), read.getId());
        assertEquals("€", read.getSymbol());
        assertEquals(0.92, read.getRate(), 0);
        // The euro's JSON named no exponent, yet the stored row holds 2.
        assertEquals(2, read.getExponent());

        // Both conditions must hold, so only the yen matches: its rate 156.4 is above 1 and its
        // exponent is 0, while the euro fails at 0.92.
        List<ExchangeBean> above = reader.queryBuilder()
                .where(ExchangeBeanDao.Properties.Rate.gt(1.0), ExchangeBeanDao.Properties.Exponent.eq(0)).list();
        assertEquals(1, above.size());
        assertEquals("JPY", above.get(0).getCode());

        writer.delete(euro);
        // The reader keeps no identity scope, so this null comes from the database itself after
        // the writer's delete.
        assertNull(reader.queryBuilder().where(ExchangeBeanDao.Properties.Code.eq("EUR")).unique());
    }
}
