package com.cytavel.adapter.compose

/**
 * The host of a composed list: gives the view whose adapter stands at an adapter index.
 */
interface ComposeDelegate {
    fun viewAt(position: Int): BaseView?
}
