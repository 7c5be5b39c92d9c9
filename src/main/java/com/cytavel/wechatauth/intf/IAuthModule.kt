/*
 * Contract for starting an authorization, where the result comes back through the callback rather
 * than a return value.
 */
package com.cytavel.wechatauth.intf

import android.content.Context
import com.cytavel.wechatauth.callback.AuthFinishCallBack
import org.json.JSONObject

interface IAuthModule{

    fun authorize(context: Context?,data:JSONObject?,callback: AuthFinishCallBack?)

}
