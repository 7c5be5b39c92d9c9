package com.rentatix.sinan.engine.cache

/**
 * Keys that the server has limited (no update for them) while this manager lives; a limited key
 * is answered locally without asking the server again.
 */
class TemplateLocalFrequencyCache {
    private val limited = HashSet<String>()

    @Synchronized
    fun contains(key: String): Boolean = limited.contains(key)

    @Synchronized
    fun add(key: String) {
        limited.add(key)
    }
}
