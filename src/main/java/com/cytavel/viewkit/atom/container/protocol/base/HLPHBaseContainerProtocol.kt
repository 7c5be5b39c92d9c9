/*
 * Contract for container screens: their keys, a map from container key to tab index, and add,
 * select and remove operations by key, plus applying a tab's header config. The default getters
 * work out lifecycle, context and coroutine scope from whether the implementer is a Fragment or an
 * AppCompatActivity. Any other implementer gets null from all four.
 */
package com.cytavel.viewkit.atom.container.protocol.base

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope

import com.cytavel.viewkit.atom.container.model.HomeContainerTabConfig

import kotlinx.coroutines.CoroutineScope

/**
 * 功能：容器协议抽象不可直接实现该类
 */
interface HLPHBaseContainerProtocol {

    val pageKey: String

    val containerKey: String?

    /**
     * key = containerKey value = tabIndex
     */
    val containerIndexMap: Map<String, Int>

    fun addContainer(containerKey: String)

    fun selectContainer(containerKey: String)

    fun removeContainer(key: String)

    fun applyTabConfig(config: HomeContainerTabConfig, containerKey: String)

    val lifecycleOwner: LifecycleOwner?
        get() {
            return when (this) {
                is Fragment -> this
                is AppCompatActivity -> this
                else -> null
            }
        }

    val lifecycle2: Lifecycle?
        get() = lifecycleOwner?.lifecycle

    val context2: Context?
        get() {
            // A Fragment's context is null while it is not attached.
            return if (this is Fragment) this.context else if (this is AppCompatActivity) this else null
        }

    /**
     * The scope comes from the lifecycle, so its coroutines are cancelled when that lifecycle is
     * destroyed.
     */
    val coroutineScope: CoroutineScope?
        get() = lifecycle2?.coroutineScope

}
