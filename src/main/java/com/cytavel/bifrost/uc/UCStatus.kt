package com.cytavel.bifrost.uc

/**
 * Load progress states, declared in the order the comments give.
 */
enum class UCStatus {
    START, // 开始
    LOADING, // UC 加载中
    LOADED, // UC 加载完毕
}
