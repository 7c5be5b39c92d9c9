package com.cytavel.component.cache.contract

/**
 * Where an entry is kept: memory and disk, memory only or disk only. Flutter sends the ordinal;
 * [value] goes into the reports.
 */
enum class HelloCacheOptions(val value: String) {
    HelloCacheAll("all"),
    HelloCacheMemory("memory"),
    HelloCacheDisk("disk"),
}
