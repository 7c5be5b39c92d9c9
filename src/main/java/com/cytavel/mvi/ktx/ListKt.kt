/*
 * Maps a list, passing every element equal to finder through transform and keeping the rest.
 */
package com.cytavel.mvi.ktx

/**
 * 替换列表中的指定项
 */
internal inline fun <T> List<T>.replaceMatching(
    finder: T,
    transform: (T) -> T
): List<T> {
    return map { if (finder == it) transform(it) else it }
}
