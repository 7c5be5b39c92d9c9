/*
 * A String-to-Any map whose overrides each only forward to HashMap. Behaviour is unchanged, but
 * the member signatures take non-null String keys and Any values.
 */
package com.cytavel.hitch.business.model.driver

/**
 * 描述:后台返回的实体数据
 *
 */
class BannerDslData : HashMap<String, Any>() {
    override fun containsKey(key: String) = super.containsKey(key)
    override fun get(key: String) = super.get(key)
    override val entries: MutableSet<MutableMap.MutableEntry<String, Any>>
        get() = super.entries
    override fun getOrDefault(key: String, defaultValue: Any) = super.getOrDefault(key, defaultValue)
    override val keys: MutableSet<String>
        get() = super.keys

    override fun remove(key: String) = super.remove(key)
    /**
     * Removes the entry only when the key currently maps to a value equal to the one given.
     */
    override fun remove(key: String, value: Any) = super.remove(key, value)

    override val size: Int
        get() = super.size
    override val values: MutableCollection<Any>
        get() = super.values
}
