/*
 * Wraps a Fragment as an AssociateView, using it as both lifecycle owner and view model store
 * owner, and exposes its activity, context and arguments.
 */
package com.cytavel.vehicle.activity

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

open class AssociateFragment(val fragment: Fragment) : AssociateView(fragment, fragment) {

    protected val hostFragment: Fragment
        get() = fragment

    /**
     * Null while the fragment is not attached to an activity.
     */
    protected val activity: FragmentActivity?
        get() = fragment.activity
    protected val context: Context?
        get() = fragment.context

    protected val arguments: Bundle?
        get() = fragment.arguments

}
