/*
 * Base class for modules that forwards action, navigator and service registration into the one
 * ModulesConfiguration held by ModuleConfigurationInstance, so all subclasses fill the same
 * configuration. The activity-finish and lazy-initialize callbacks do nothing by default, and
 * assembleIntent builds a new Intent from optional extras and a flag for subclasses to use.
 */
package com.cytavel.routerprotocol

import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.transactorlibrary.modulebridge.kernal.ModulesConfiguration
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator
import com.cytavel.transactorlibrary.modulebridge.kernal.provider.ServiceProvider
import com.cytavel.transactorlibrary.modulebridge.kernal.provider.SimpleServiceProvider

/**
 * 模块适配器
 * 将动作、导航器和服务注册到共享的模块配置中。
 */
abstract class ModuleAdapter : ILazyModule, IModule {

    /**
     * Read once at construction; because the holder is lazy and single, every adapter instance
     * gets the same configuration object.
     */
    private val mTempConfiguration: ModulesConfiguration = ModuleConfigurationInstance.configuration

    protected open fun registerActions(module: String, actions: List<String>) {
        mTempConfiguration.registerActions(module, actions)
    }

    protected open fun registerNavigator(module: String, navigator: Navigator) {
        mTempConfiguration.registerNavigator(module, navigator)
    }

    @Throws(NullPointerException::class, IllegalStateException::class)
    protected open fun <T> registerService(service: Class<in T>, provider: ServiceProvider<T>) {
        mTempConfiguration.registerService(service, provider)
    }

    @Throws(NullPointerException::class, IllegalStateException::class)
    protected open fun <T> registerService(service: Class<in T>, instance: T) {
        // Wraps the fixed instance in SimpleServiceProvider so this overload ends in the provider
        // overload, including any subclass override of it.
        registerService<T>(service, SimpleServiceProvider(instance) as ServiceProvider<T>)
    }

    override fun onActivityFinish() {
        //do nothing
    }

    /**
     * @param app    Application instance
     * @param bundle Could be null object.
     */
    override fun onLazyInitialize(app: Application, bundle: Bundle?) {
        //do nothing
    }

    /**
     *  组装Intent对象，从[params]中设置额外携带的数据，
     *  @param [intentFlag]用于设置启动的flag，为-1时不设置
     */
    protected open fun assembleIntent(params: Bundle?, intentFlag: Int): Intent {
        val intent = Intent()
        if (null != params) {
            intent.putExtras(params)
        }

        // Only -1 skips this step; a flag of 0 passes the check, but addFlags ORs it in and leaves
        // the Intent unchanged.
        if (intentFlag != -1) {
            intent.addFlags(intentFlag)
        }

        return intent
    }
}
