/*
 * Provides a LiveData that does not replay its current value to observers added with observe or
 * observeForever. Every setValue bumps a version counter. Each observer is wrapped with the
 * counter's value at the time it registers, and the wrapper forwards only values set after that.
 * observeSticky uses the initial version instead, so it also receives the value already held.
 */
package com.cytavel.mvi.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicInteger

class UnPeekLiveData<T> : LiveData<T> {
    companion object {
        private const val INITIAL_VERSION = -1
    }

    constructor() : super()

    constructor(value: T) : super(value)

    private val currentVersion by lazy {
        AtomicInteger(INITIAL_VERSION)
    }

    fun observeSticky(owner: LifecycleOwner, observer: Observer<T>) {
        super.observe(owner, ObserverWrapper(observer, INITIAL_VERSION))
    }

    fun observeForeverNonSticky(observer: Observer<in T>) {
        super.observeForever(ObserverWrapper(observer, currentVersion.get()))
    }

    /**
     * For example, after two setValue calls the counter is 1, so a new observer gets version 1.
     * The replayed value is skipped because 1 > 1 is false, and the next setValue, which makes the
     * counter 2, is delivered.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, ObserverWrapper(observer, currentVersion.get()))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(ObserverWrapper(observer, currentVersion.get()))
    }

    override fun removeObserver(observer: Observer<in T>) {
        // Wrapper equality compares only the inner observer. A raw observer is therefore wrapped
        // just for lookup, and it matches the registered wrapper whatever its version.
        if (observer.javaClass == ObserverWrapper::class.java) {
            super.removeObserver(observer)
        } else {
            super.removeObserver(ObserverWrapper(observer, INITIAL_VERSION))
        }
    }

    public override fun setValue(value: T) {
        currentVersion.getAndIncrement()
        super.setValue(value)
    }

    inner class ObserverWrapper<T>(
        val observer: Observer<in T>,
        val version: Int = INITIAL_VERSION
    ) : Observer<T> {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as ObserverWrapper<*>
            if (observer != other.observer) return false
            return true
        }

        override fun hashCode(): Int {
            return observer.hashCode()
        }

        // Only forwards values set after the wrapper's version
        override fun onChanged(t: T) {
            if (currentVersion.get() > version) {
                observer.onChanged(t)
            }
        }
    }
}
