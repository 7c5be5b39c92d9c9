/*
 * Inflates the empty header layout with no parent, so each call yields a separate, unattached
 * view.
 */
package com.cytavel.hitch.business.match

import android.view.View
import com.cytavel.hellobikeatlas.R

internal class HitchMatchDriverEmptyHeaderProvider(
    private val activity: HitchMatchDriverActivity
) : () -> View {
    override fun invoke(): View =
        View.inflate(activity, R.layout.hitch_view_match_driver_empty_header, null)
}
