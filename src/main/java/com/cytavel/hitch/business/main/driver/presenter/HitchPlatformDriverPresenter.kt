/*
 * Declares a lifecycle presenter whose View interface has no members.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface HitchPlatformDriverPresenter: BasePresenter {

    interface View
}
