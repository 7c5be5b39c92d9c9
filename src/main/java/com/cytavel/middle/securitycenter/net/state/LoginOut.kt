package com.cytavel.middle.securitycenter.net.state

import com.cytavel.dbbundle.accessor.DBAccessor

/** Drops the stored login (token and mobile) after the server turned the token down. */
internal fun loginOut() {
    DBAccessor.getInstance().userAccessor.clearLoginInfo()
}
