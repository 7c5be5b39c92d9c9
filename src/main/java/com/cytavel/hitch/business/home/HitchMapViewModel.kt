/*
 * Keeps an IHitchMap in a ViewModel; reading hitchMap before it is set throws.
 */
package com.cytavel.hitch.business.home

import androidx.lifecycle.ViewModel
import com.cytavel.maphitch.IHitchMap

class HitchMapViewModel : ViewModel() {
    lateinit var hitchMap: IHitchMap
}
