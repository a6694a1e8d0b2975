/*
 * Assigns the given SystemPresenter to a PushInstallation's package-visible userManager field.
 */
package com.talvara.util;

import com.talvara.presenter.user.SystemPresenter;

public final class InstallationInjector {

    public static void inject(PushInstallation target,SystemPresenter presenter){

        target.userManager =presenter;

    }

}
