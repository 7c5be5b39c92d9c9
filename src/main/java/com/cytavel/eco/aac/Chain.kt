package com.cytavel.eco.aac

/**
 * Runs block on each item in order; an item's block goes on to the next one by calling proceed,
 * so any item may stop the chain.
 */
class Chain<T>(private val list: List<T>, private val block: (T, Chain<T>) -> Unit) {
    private var index = 0

    fun proceed() {
        if (index >= list.size) return
        block(list[index++], this)
    }
}
