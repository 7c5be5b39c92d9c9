/*
 * Wraps the five put overloads of org.json.JSONObject so that a failing put is printed and ignored
 * instead of thrown. Each one returns this either way, so chained puts keep going, and a failed
 * put leaves the object as it was.
 */
package com.cytavel.advertbundle.interact.bridges

import org.json.JSONObject

class JSONObjectWrapper : JSONObject() {
    override fun put(name: String, value: Int): JSONObject {
        try {
            return super.put(name, value)
        } catch (e: Throwable) {
            e.printStackTrace()
            return this
        }
    }

    override fun put(name: String, value: Long): JSONObject {
        try {
            return super.put(name, value)
        } catch (e: Throwable) {
            e.printStackTrace()
            return this
        }
    }

    /**
     * JSONObject rejects NaN and infinite doubles; here that rejection is printed and the key is
     * left unchanged.
     */
    override fun put(name: String, value: Double): JSONObject {
        try {
            return super.put(name, value)
        } catch (e: Throwable) {
            e.printStackTrace()
            return this
        }
    }

    /**
     * Passing a null value goes through super.put, which in org.json removes the key instead of
     * storing null.
     */
    override fun put(name: String, value: Any?): JSONObject {
        try {
            return super.put(name, value)
        } catch (e: Throwable) {
            e.printStackTrace()
            return this
        }
    }

    override fun put(name: String, value: Boolean): JSONObject {
        try {
            return super.put(name, value)
        } catch (e: Throwable) {
            e.printStackTrace()
            return this
        }
    }
}
