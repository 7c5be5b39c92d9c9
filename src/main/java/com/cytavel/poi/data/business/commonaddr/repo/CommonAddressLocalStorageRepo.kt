/*
 * Stores a user's home address, company address, list of frequent addresses and a one-time flag as
 * strings in the preferences file named by PREFS_FILE_NAME. Each key is built from FLUTTER_PREFIX,
 * the current user id and a suffix. Addresses are stored as JSON through JsonUtils. The list
 * methods all read the whole list, change a mutable copy and write the full list back through
 * saveCommonAddresses.
 */
package com.cytavel.poi.data.business.commonaddr.repo

import android.content.Context
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.servicepoi.model.HLPHPOICommonAddress
import org.codehaus.jackson.type.TypeReference

/**
 * 常用地址本地存储仓库，直接操作 Flutter 共享偏好文件
 *
 * 使用 SPHandle 读写共享偏好文件 "FlutterSharedPreferences"。
 *
 * KEY 命名规则（FLUTTER_PREFIX + userId + KEY 后缀）：
 * - 一次性标志: "flutter.{userId}ph-address-once}"
 * - 家地址: "flutter.{userId}ph-address-home"
 * - 公司地址: "flutter.{userId}ph-address-company"
 * - 常用地址列表: "flutter.{userId}ph-address-common"
 */
class CommonAddressLocalStorageRepo(context: Context) {

    companion object {
        /** SP 文件名 */
        const val PREFS_FILE_NAME = "FlutterSharedPreferences"

        /** Flutter 前缀 */
        const val FLUTTER_PREFIX = "flutter."

        /**
         * 一次性标志 KEY 后缀
         * 注意：拼接 key 时末尾另加了一个 `}`。
         */
        const val KEY_ONCE = "ph-address-once"

        /** 家地址 KEY 后缀（实际 Key = FLUTTER_PREFIX + userId + KEY_HOME） */
        const val KEY_HOME = "ph-address-home"

        /** 公司地址 KEY 后缀 */
        const val KEY_COMPANY = "ph-address-company"

        /** 常用地址列表 KEY 后缀 */
        const val KEY_COMMON = "ph-address-common"
    }

    /**
     * One handle is created at construction, and every method below reads and writes through it.
     */
    private val spHandle = SPHandle.getInstance(context, PREFS_FILE_NAME)

    // ==================== 私有工具 ====================

    private val userId: String
        get() = DBAccessor.getInstance().getUserDBAccessor()?.getUserId() ?: ""

    // ==================== 一次性标志 ====================

    /**
     * 判断一次性标志是否尚未写入
     * @return true 表示标志值不为 "1"
     */
    fun isFirstRun(): Boolean {
        // Any value other than the exact string "1" counts as not yet done, including a missing
        // value, so this stays true until markOnceDone runs for the same user id.
        return "1" != spHandle.getString(
            "$FLUTTER_PREFIX${userId}${KEY_ONCE}}"
        )
    }

    /**
     * 写入一次性标志
     */
    fun markOnceDone() {
        // This writes the value that isFirstRun compares against, so the key must be built exactly
        // as it is there, closing brace included.
        spHandle.putString(
            "$FLUTTER_PREFIX${userId}${KEY_ONCE}}",
            "1"
        )
    }

    // ==================== 家地址 ====================

    /**
     * 读取家地址
     * @return 家地址实体，未设置时返回 null
     */
    fun getHomeAddress(): HLPHPOICommonAddress? {
        // The user id is read afresh on every call, so after a user switch the same instance uses
        // the new user's keys. There is no separator before the suffix: user id "42" gives
        // "flutter.42ph-address-home".
        val key = "$FLUTTER_PREFIX${userId}$KEY_HOME"
        // A missing key returns null without any parsing.
        val jsonStr = spHandle.getString(key) ?: return null
        return JsonUtils.fromJson(
            jsonStr,
            HLPHPOICommonAddress::class.java
        )
    }

    /**
     * 保存家地址
     * @param address 家地址实体，传 null 表示清除
     */
    fun saveHomeAddress(address: HLPHPOICommonAddress?) {
        val key = "$FLUTTER_PREFIX${userId}$KEY_HOME"
        // A null address clears the entry by passing null to putString; any other address is
        // serialized to JSON.
        if (address == null) {
            spHandle.putString(key, null)
        } else {
            spHandle.putString(key, JsonUtils.toJson(address))
        }
    }

    // ==================== 公司地址 ====================

    /**
     * 读取公司地址
     * @return 公司地址实体，未设置时返回 null
     */
    fun getCompanyAddress(): HLPHPOICommonAddress? {
        // This is the same read path as getHomeAddress, with the company suffix.
        val key = "$FLUTTER_PREFIX${userId}$KEY_COMPANY"
        val jsonStr = spHandle.getString(key) ?: return null
        return JsonUtils.fromJson(
            jsonStr,
            HLPHPOICommonAddress::class.java
        )
    }

    /**
     * 保存公司地址
     * @param address 公司地址实体，传 null 表示清除
     */
    fun saveCompanyAddress(address: HLPHPOICommonAddress?) {
        val key = "$FLUTTER_PREFIX${userId}$KEY_COMPANY"
        if (address == null) {
            spHandle.putString(key, null)
        } else {
            spHandle.putString(key, JsonUtils.toJson(address))
        }
    }

    // ==================== 常用地址列表（增删查用） ====================

    /**
     * 读取常用地址列表
     * @return 常用地址列表，未设置时返回 null
     */
    fun getCommonAddresses(): List<HLPHPOICommonAddress>? {
        val key = "$FLUTTER_PREFIX${userId}$KEY_COMMON"
        val jsonStr = spHandle.getString(key) ?: return null
        // A TypeReference keeps the element type List<HLPHPOICommonAddress> for parsing, which a
        // plain class literal would lose to type erasure.
        return JsonUtils.fromJsonType(
            jsonStr,
            object : TypeReference<List<HLPHPOICommonAddress>>() {}
        )
    }

    /**
     * 添加一条常用地址并保存（追加到列表头部）。
     */
    fun addCommonAddress(address: HLPHPOICommonAddress) {
        // A stored null becomes an empty list. The copy is mutable so that the insert below works
        // whatever list type parsing returned.
        val list = (getCommonAddresses() ?: emptyList()).toMutableList()
        // Index 0 puts the newest entry first. Duplicates are not checked, so adding the same
        // address twice stores it twice.
        list.add(0, address)
        saveCommonAddresses(list)
    }

    /**
     * 删除一条常用地址并保存（按 longAddr + shortAddr 匹配）。
     */
    fun removeCommonAddress(address: HLPHPOICommonAddress) {
        val list = (getCommonAddresses() ?: emptyList()).toMutableList()
        // Matching uses only the short and long address text and ignores poiId; only the first
        // match is removed.
        val index = list.indexOfFirst { it.shortAddr == address.shortAddr && it.longAddr == address.longAddr }
        // Nothing is written when no entry matches.
        if (index >= 0) {
            list.removeAt(index)
            saveCommonAddresses(list)
        }
    }

    /**
     * 修改一条常用地址并保存（按 poiId 优先，其次按地址匹配）。
     */
    fun replaceCommonAddress(oldAddress: HLPHPOICommonAddress, newAddress: HLPHPOICommonAddress) {
        val list = (getCommonAddresses() ?: emptyList()).toMutableList()
        // An entry matches when its poiId passes isNotNullOrEmpty and equals the old poiId, or
        // when both address texts equal the old ones. For example, a stored poiId "A" matches an
        // old poiId "A" even if its text has changed.
        val index = list.indexOfFirst {
            (it.poiId.isNotNullOrEmpty() && it.poiId == oldAddress.poiId) ||
                (it.shortAddr == oldAddress.shortAddr && it.longAddr == oldAddress.longAddr)
        }
        if (index >= 0) {
            // Only the first match is replaced, and it keeps its position.
            list[index] = newAddress
        }
        // Unlike removeCommonAddress, this saves even when nothing matched. It writes back the
        // list as read, or an empty list when nothing was stored.
        saveCommonAddresses(list)
    }

    /**
     * 保存常用地址列表
     * @param list 常用地址列表，传 null 表示清除
     */
    fun saveCommonAddresses(list: List<HLPHPOICommonAddress>?) {
        val key = "$FLUTTER_PREFIX${userId}$KEY_COMMON"
        // Null clears the entry, but an empty list is still serialized and stored.
        if (list == null) {
            spHandle.putString(key, null)
        } else {
            spHandle.putString(key, JsonUtils.toJson(list))
        }
    }
}
