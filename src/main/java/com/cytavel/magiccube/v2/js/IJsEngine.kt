/*
 * Declares the operations a script engine offers the rest of the program. These cover setup (init,
 * globals, env, debug flag, bridges and registered functions), evaluating and calling into
 * scripts, and lifecycle control through pause, resume, reset and release.
 */
package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.v2.js.bridges.wk.IWKVoidBridge

interface IJsEngine {

    fun evaluate(script: String): Any?

    fun init()

    fun registerFunc(funcDescriptor: IVoidFuncDescriptor)

    fun addBridge(bridge: IWKVoidBridge)

    fun bindValue(property: String, value: Any?)

    /**
     * Declared to throw Throwable, so Java callers must handle it. Only the caller's
     * skipIfNotExist flag is passed to implementations.
     */
    @Throws(Throwable::class)
    fun callFunction(funcName: String, properties: HashMap<String, Any>?, skipIfNotExist: Boolean)

    fun setGlobals(globals: HashMap<String, Any?>)

    fun setEnv(env: MutableMap<String, String>?)

    fun setDebug(isDebug: Boolean)

    fun isReady(): Boolean

    /**
     * Also declared to throw Throwable; the returned map is a HashMap that callers may hold as
     * mutable.
     */
    @Throws(Throwable::class)
    fun getGlobals(): HashMap<String, Any?>

    fun release()

    fun reset()

    fun pause()

    fun resume()

    fun getBridges(): Map<String, IWKVoidBridge>

}
