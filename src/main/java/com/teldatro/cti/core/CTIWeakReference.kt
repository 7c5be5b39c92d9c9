/*
 * A weak reference whose equality and hash follow its referent, so two wrappers of one live object
 * match.
 */
package com.teldatro.cti.core

import java.lang.ref.WeakReference

class CTIWeakReference<T>(t: T) : WeakReference<T>(t) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CTIWeakReference<*>) {
            return false
        }
        val compareRef = other as CTIWeakReference<*>
        // A cleared referent matches nothing except the same wrapper.
        return if (compareRef.get() == null) {
            false
        } else compareRef.get() == get()
    }

    override fun hashCode(): Int {
        // After clearing, the hash falls back to identity.
        return get()?.hashCode() ?: super.hashCode()
    }
}
