/*
 * Static setters that write MyApplication's daoMaster and eventStorage fields from outside that
 * class; setConfig stores the given SystemPresenter as eventStorage.
 */
package com.talvara;

import com.talvara.bean.db.DaoMaster;
import com.talvara.presenter.user.SystemPresenter;

/**
 * Sets fields of {@link MyApplication}.
 */
public final class ApplicationInjector {
  public static void setDaoMaster(MyApplication application,DaoMaster daoMaster){
    application.daoMaster = daoMaster;
  }

  public static void setConfig(MyApplication application, SystemPresenter systemPresenter){
    application.eventStorage = systemPresenter;
  }
}
