package com.cytavel.hitch.business.match.adapter

import com.cytavel.gateway.EnvironmentManger

/**
 * The app's environment as the match list reads it: bullet is the api environment tag ("pro", "pre", ...).
 */
object BaseApplication {

    class Env(val bullet: String)

    fun getEnv(): Env = Env(EnvironmentManger.getInstance().getEnv().orEmpty())
}
