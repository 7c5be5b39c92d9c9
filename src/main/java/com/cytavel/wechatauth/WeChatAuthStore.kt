/*
 * Holds the one pending authorization callback; clear drops it once a result is delivered.
 */
package com.cytavel.wechatauth

import com.cytavel.wechatauth.callback.AuthFinishCallBack

object WeChatAuthStore {

    var callBack: AuthFinishCallBack?=null


    fun clear(){
        callBack = null
    }

}
