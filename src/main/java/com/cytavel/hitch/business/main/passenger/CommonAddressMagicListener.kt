/*
 * Passes every onCallNative parameter map unchanged to the fragment's handleClickEvent, so the
 * fragment handles those clicks.
 */
package com.cytavel.hitch.business.main.passenger

import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener

internal class CommonAddressMagicListener(private val fragment: HitchPassengerMainFragmentNew) : IOnCubeCallNativeListener {
    override fun onCallNative(params: Map<String, Any>) {
        fragment.handleClickEvent(params)
    }
}
