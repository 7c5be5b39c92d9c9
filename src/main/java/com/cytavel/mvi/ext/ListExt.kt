package com.cytavel.mvi.ext

/**
 * Returns a copy of the list in which every element equal to [target] is replaced by [transform] of it.
 */
@Deprecated("不在更新，请使用com.cytavel.mvi.ktx下的扩展", replaceWith = ReplaceWith("com.cytavel.mvi.ktx"))
inline fun <T> List<T>.replaceMatching(target: T, transform: (T) -> T): List<T> {
    return map {
        // Compares with equals, so every matching element is transformed, not only the first.
        if (target == it) {
            transform.invoke(it)
        } else {
            it
        }
    }
}
