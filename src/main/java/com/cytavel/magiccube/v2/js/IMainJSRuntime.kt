/*
 * Declares the contract for a main script runtime. Compared with IJsEngine, callFunction takes
 * nullable property values and has no skip flag. setEnv accepts a read-only Map. The contract adds
 * getWrapper and close alongside release and reset.
 */
package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.v2.js.bridges.wk.IWKVoidBridge
import com.cytavel.magiccube.v2.js.wrapper.WKJSObject

interface IMainJSRuntime {

    fun isReady(): Boolean

    fun setGlobals(globals: HashMap<String, Any?>)

    fun registerFunc(descriptor: IVoidFuncDescriptor)

    fun addBridge(bridge: IWKVoidBridge)

    fun setEnv(env: Map<String, String>?)

    fun callFunction(funcName: String, properties: HashMap<String, Any?>?)

    fun bindValue(property: String, value: Any?)

    /**
     * Declared to throw Throwable, so Java callers must catch it when asking for the wrapper
     * object.
     */
    @Throws(Throwable::class)
    fun getWrapper(): WKJSObject

    fun getBridges(): Map<String, IWKVoidBridge>

    @Throws(Throwable::class)
    fun getGlobals(): HashMap<String, Any?>

    fun init()

    fun pause()

    fun resume()

    fun release()

    fun reset()

    fun close()

}
