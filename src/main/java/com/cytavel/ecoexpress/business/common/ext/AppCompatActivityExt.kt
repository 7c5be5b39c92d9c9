/*
 * Shows a fragment of the given class in a container of this activity through
 * FragmentManagementUtil, passing its supportFragmentManager, an empty tag and fixed flag values.
 */
package com.cytavel.ecoexpress.business.common.ext

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.cytavel.bundlelibrary.util.FragmentManagementUtil

fun AppCompatActivity.showFragment2(containerId: Int, clazz: Class<out Fragment>, args: Bundle? = null): Fragment {
    return FragmentManagementUtil.showFragment(
        this, supportFragmentManager, containerId, clazz, "", args, true, false, null
    )
}
