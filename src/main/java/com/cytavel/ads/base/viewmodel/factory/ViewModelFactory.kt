/*
 * Resolves a BaseViewModel for a reflected field by turning a view, fragment or activity into a
 * ViewModelStoreOwner and asking ViewModelProvider for the field's declared class. All three entry
 * points end in realCreateViewModel, and only the view path can fail to find an owner.
 */
package com.cytavel.ads.base.viewmodel.factory

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.cytavel.ads.base.viewmodel.BaseViewModel
import java.lang.reflect.Field

object ViewModelFactory {

    /**
     * The field's generic type must be a plain class extending BaseViewModel, because a
     * parameterized type fails the cast. ViewModelProvider returns the existing instance of that
     * class from the owner's store, so repeated calls with the same owner share one model.
     */
    private fun realCreateViewModel(field: Field, owner: ViewModelStoreOwner): BaseViewModel {
        val claz = field.genericType as Class<BaseViewModel>
        return ViewModelProvider(owner).get(claz)
    }

    fun createViewModel(view: View, field: Field): BaseViewModel {
        // Only the view's direct context is checked, so a context that wraps an activity yields no
        // owner.
        val owner: ViewModelStoreOwner? = when (view.context) {
            is Fragment -> {
                view.context as Fragment

            }
            is FragmentActivity -> {
                view.context as FragmentActivity

            }
            else -> {
                null
            }
        }
        // No lifecycle owner available: hand back an unbound placeholder model
        if (owner == null) return object : BaseViewModel() {}

        return realCreateViewModel(field, owner)
    }

    fun createViewModel(fragment: Fragment, field: Field): BaseViewModel {
        return realCreateViewModel(field, fragment)
    }

    fun createViewModel(activity: FragmentActivity, field: Field): BaseViewModel {
        return realCreateViewModel(field, activity)
    }
}
