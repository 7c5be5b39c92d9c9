/*
 * Gives the fragment-hosted counterpart of the activity sub-module: the host fragment owns the
 * lifecycle and view models. Launches that expect a result go through an InnerFragment kept in the
 * host's child fragment manager, which forwards onActivityResult to handleActivityResult.
 */
package com.cytavel.eco.aac

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.fragment.app.Fragment

open class EcoSubFragmentModule(
    private val fragment: Fragment,
    parentView: ViewGroup? = null
) : EcoSubModule(fragment, fragment, parentView) {

    private var innerFragment: InnerFragment? = null

    private val fragmentTag = "InnerFragment" + System.identityHashCode(this)

    /**
     * 该方法必须在Fragment持有并显示时才能调用
     */
    open fun handleActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
    }


    /**
     * Null while the host fragment is not attached.
     */
    fun getContext(): Context? = fragment.context

    @Suppress("DEPRECATION")
    fun startActivityForResult(intent: Intent, requestCode: Int) {
        try {
            // Reuses the tagged child fragment when present, so each module adds at most one.
            innerFragment = fragment.childFragmentManager
                .findFragmentByTag(fragmentTag) as? InnerFragment
            if (innerFragment != null) {
                innerFragment?.startActivityForResult(intent, requestCode)
            } else {
                innerFragment = InnerFragment(this)
                // Child transactions need the host fragment attached; failures land in the catch
                // below and are only printed.
                fragment.childFragmentManager.beginTransaction().add(innerFragment!!, fragmentTag)
                    .commitNow()
                innerFragment?.startActivityForResult(intent, requestCode)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class InnerFragment(private val module: EcoSubFragmentModule? = null) : Fragment() {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            module?.handleActivityResult(requestCode, resultCode, data)
        }
    }
}
