package com.cytavel.userbundle

import android.app.Application
import android.os.Bundle
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.utils.ApplicationInstance
import com.cytavel.userbundle.utils.UserModuleConfigInstance

/**
 * The user module's start: it keeps the application in ApplicationInstance; ConstrictModule hands
 * in the host app's login config under "userModuleInitConfig", and the login pages read it from
 * UserModuleConfigInstance.
 */
class UserModule : IModule {

    override fun initialize(application: Application, bundle: Bundle?) {
        ApplicationInstance.init(application)
        val config = bundle?.getSerializable(KEY_INIT_CONFIG) as? UserModuleInitConfig ?: return
        UserModuleConfigInstance.initConfig = config
    }

    companion object {
        private const val KEY_INIT_CONFIG = "userModuleInitConfig"

        /** The signed-in user's key, under which per-user flags are stored. */
        @JvmStatic
        fun getUserKey(): String? = DBAccessor.getInstance().getUserAccessor().getUserKey()
    }
}
