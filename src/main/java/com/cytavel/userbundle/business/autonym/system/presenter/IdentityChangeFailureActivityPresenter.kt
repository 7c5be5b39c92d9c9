package com.cytavel.userbundle.business.autonym.system.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * 身份信息变更失败页：信息无法变更时给出的两条出路，注销当前账号或换号注册新账号。
 */
interface IdentityChangeFailureActivityPresenter : BasePresenter {

    interface View : ErrorMessageView {
        fun isPageFinishing(): Boolean
    }

    /** 注销当前账号：进入注销校验页（/user/cancellation）。 */
    fun logoutAccount()

    /** 注册新账号：退出当前登录，再打开登录页。 */
    fun registerNewAccount()
}
