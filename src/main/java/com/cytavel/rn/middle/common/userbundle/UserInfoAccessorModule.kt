/*
 * Lets JavaScript read the current user's guid, token, phone number and new id through promises.
 * Each method looks the value up synchronously through DBAccessor's user info accessor and
 * resolves the promise with it as returned. None of them calls reject.
 */
package com.cytavel.rn.middle.common.userbundle

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.cytavel.dbbundle.accessor.DBAccessor

class UserInfoAccessorModule(context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {
    override fun getName(): String {
        return "UserInfoAccessor"
    }

    @ReactMethod
    fun getUserGuid(callback: Promise) {
        callback.resolve(DBAccessor.getInstance().getUserInfoAccessor().getGuid())
    }

    @ReactMethod
    fun getUserToken(callback: Promise) {
        callback.resolve(DBAccessor.getInstance().getUserInfoAccessor().getToken())
    }

    @ReactMethod
    fun getUserPhoneNum(callback: Promise) {
        callback.resolve(DBAccessor.getInstance().getUserInfoAccessor().getPhoneNum())
    }

    @ReactMethod
    fun getUserNewId(callback: Promise) {
        callback.resolve(DBAccessor.getInstance().getUserInfoAccessor().getNewId())
    }
}
