/*
 * Describes a tab: its title, fragment class and tab position.
 */
package com.cytavel.travel.service.services.childbusiness

import androidx.fragment.app.Fragment

interface ITravelChildBusiness {
    fun getTitle() : String

    fun getFragmentClass() : Class<out Fragment>

    fun getTabIndex() : Int
}
