/*
 * Keeps a short, newest-first list of logged-in accounts as JSON in shared preferences, under one
 * preference file and key. Each write method loads the whole UserAccountInfo through
 * loadAccountInfo, changes its loginInfoList in memory and writes the whole object back. Entries
 * are matched by LoginInfo guid, not by position. addLoginInfo puts an account at the front,
 * removeLoginInfo drops it, and updateLoginInfo replaces its data where it stands. Exceptions are
 * caught and turned into a false or empty result instead of being thrown.
 */
package com.cytavel.userbundle.business.account.switchaccount.utils

import android.content.Context
import android.text.TextUtils
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.userbundle.business.account.switchaccount.model.UserAccountInfo
import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.menu.model.entity.MineInfo

object LoginInfoListSave {
    /**
     * Returns false if loading, editing or saving throws. A null guid on either side never
     * matches, so the new entry is added without removing any existing one.
     */
    fun addLoginInfo(context: Context, loginEntity: LoginInfo?, mineInfo: MineInfo?): Boolean {
        try {
            val userAccountInfo = loadAccountInfo(context)
            if (userAccountInfo.loginInfoList == null) {
                userAccountInfo.loginInfoList = ArrayList()
            }
            userAccountInfo.loginInfoList?.run {
                // Remove after iterating, removing inside forEach would fail the iteration
                var removeEntity: UserDetailInfo? = null
                // If several entries share the guid, only the last one found is removed.
                forEach { userDetailInfo ->
                    if (userDetailInfo.loginInfo?.guid != null && loginEntity?.guid != null && userDetailInfo.loginInfo?.guid.equals(
                            loginEntity?.guid
                        )
                    ) {
                        removeEntity = userDetailInfo
                    }
                }
                removeEntity?.let { entity ->
                    remove(entity)
                }
                // This caps the list at three after the add. With three other accounts stored, the
                // last one is dropped and the new one makes three again. If the same account was
                // already stored, its removal leaves two and nothing is trimmed.
                if (this.size > 2) {
                    removeAt(this.size - 1)
                }
                add(0, UserDetailInfo(loginEntity, mineInfo))
            }
            saveAccountInfo(context, userAccountInfo)
        } catch (e: Exception) {
            return false
        }
        return true
    }

    /**
     * Returns true whenever a non-empty list was loaded and saved, even if no entry matched. Guids
     * are compared with ==, so a null guid on loginEntity matches stored entries whose guid is
     * also null.
     */
    fun removeLoginInfo(context: Context, loginEntity: LoginInfo?): Boolean {
        if (loginEntity == null) {
            return false
        }

        try {
            val userAccountInfo = loadAccountInfo(context)
            if (userAccountInfo.loginInfoList != null && !userAccountInfo.loginInfoList!!.isEmpty()) {
                if (userAccountInfo.loginInfoList != null) {
                    val iterator = userAccountInfo.loginInfoList!!.iterator()
                    while (iterator.hasNext()) {
                        val userDetailInfo = iterator.next()
                        if (userDetailInfo.loginInfo?.guid == loginEntity.guid) {
                            iterator.remove()
                        }
                    }
                }
                saveAccountInfo(context, userAccountInfo)
                return true
            }
        } catch (e: Exception) {

        }
        return false
    }

    /**
     * Needs loginInfo, mineInfo and a non-empty guid. Every stored entry with that guid gets both
     * parts replaced and keeps its position, so the newest-first order is unchanged.
     */
    fun updateLoginInfo(context: Context, info: UserDetailInfo?): Boolean {
        try {
            if (info?.loginInfo != null && info.mineInfo != null) {
                val userInfo = loadAccountInfo(context)
                if (userInfo.loginInfoList == null) {
                    return false
                }
                userInfo.loginInfoList?.forEach {
                    if (it.loginInfo != null && it.loginInfo?.guid != null && !TextUtils.isEmpty(info.loginInfo!!.guid) && it.loginInfo?.guid == info.loginInfo!!.guid) {
                        it.loginInfo = info.loginInfo
                        it.mineInfo = info.mineInfo
                    }
                }
                // Writes to the same preference file and key as saveAccountInfo, so
                // loadAccountInfo reads this result back.
                val jsonStr = JsonUtils.toJson(userInfo)
                SPHandle.getInstance(
                    context,
                    "sp_user_login_success_userinfo_list"
                )
                    .putString(
                        "user_login_success_userinfo_list",
                        jsonStr
                    )
                return true
            }
        } catch (e: Exception) {
        }

        return false

    }

    fun saveAccountInfo(context: Context, userAccountInfo: UserAccountInfo): Boolean {
        try {
            val jsonStr = JsonUtils.toJson(userAccountInfo)
            SPHandle.getInstance(
                context,
                "sp_user_login_success_userinfo_list"
            )
                .putString(
                    "user_login_success_userinfo_list",
                    jsonStr
                )
            return true
        } catch (e: Exception) {
        }

        return false
    }

    /**
     * Any exception while reading or parsing yields a fresh UserAccountInfo, so callers carry on
     * with empty state.
     */
    fun loadAccountInfo(context: Context): UserAccountInfo {
        return try {
            val listStr = SPHandle.getInstance(
                context,
                "sp_user_login_success_userinfo_list"
            )
                .getString("user_login_success_userinfo_list")
            JsonUtils.fromJson(listStr, UserAccountInfo::class.java)
        } catch (e: Exception) {
            UserAccountInfo()
        }
    }

    /** The account that logged in last (the list is kept newest first), or null when none is kept. */
    fun getLastUserDetailInfo(context: Context): UserDetailInfo? {
        return loadAccountInfo(context).loginInfoList?.firstOrNull()
    }
}
