/*
 * Holds one ModulesConfiguration, created on first access through Kotlin's synchronized lazy and
 * shared by every ModuleAdapter.
 */
package com.cytavel.routerprotocol

import com.cytavel.transactorlibrary.modulebridge.kernal.ModulesConfiguration

object ModuleConfigurationInstance {
    val configuration: ModulesConfiguration by lazy { ModulesConfiguration() }
}
