/*
 * Static entry points for the homepage dialog. It keeps a saved showing flag, stored through
 * SPHandle under dialogTag, and registers handlers by key into HomeDialogStaticHolder.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import android.content.Context
import com.cytavel.publicbundle.sp.SPHandle

//首页弹窗相关的功能集合，不是弹窗实体
class HomeDialog {

    companion object {

        /**
         * This value is also the stored key for the showing flag.
         */
        @JvmStatic
        val dialogTag = "homepage_compose_dialog"

        fun canShow(context: Context?): Boolean {
            return true
        }

        /** Reads the flag that saveFlag stored; a null context reads as not showing. */
        fun isDialogShowing(context: Context?): Boolean {
            if (context == null) return false
            return SPHandle.getInstance(context).getBoolean(dialogTag, false)
        }

        /**
         * A null context skips the write, so the stored flag stays as it was.
         */
        fun saveFlag(context: Context?, flag: Boolean){
            if (context == null) return
            SPHandle.getInstance(context).putBoolean(dialogTag,flag)
        }

        /**
         * Delegates to the static holder, so a null, empty or already-registered key is ignored.
         */
        fun registerHandler(key: String?, handler: IHomeDialogHandler) {
            HomeDialogStaticHolder.registerHandler(key, handler)
        }

        fun removeHandler(key: String?){
            HomeDialogStaticHolder.removeHandler(key)
        }
    }
}
