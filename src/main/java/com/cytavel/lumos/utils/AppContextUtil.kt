/*
 * Finds the process's Application without a Context by reflection: it calls the framework's
 * ActivityThread.currentActivityThread() and then getApplication() on the object it returns.
 */
package com.cytavel.lumos.utils

import android.app.Application
import java.lang.reflect.InvocationTargetException

object AppContextUtil {

    /**
     * 获取当前 Application 对象
     */
    fun getApplication(): Application? {
        try {
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val activityThread = activityThreadClass.getMethod("currentActivityThread")
                .invoke(null)
            // Any of the four caught reflection failures is printed and not rethrown, so the
            // caller only sees null.
            return activityThreadClass.getMethod("getApplication")
                .invoke(activityThread) as Application
        } catch (exception: NoSuchMethodException) {
            exception.printStackTrace()
        } catch (exception: IllegalAccessException) {
            exception.printStackTrace()
        } catch (exception: InvocationTargetException) {
            exception.printStackTrace()
        } catch (exception: ClassNotFoundException) {
            exception.printStackTrace()
        }
        return null
    }
}
