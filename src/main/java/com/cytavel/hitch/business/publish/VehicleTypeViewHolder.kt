package com.cytavel.hitch.business.publish

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder

/**
 * convert casts every holder to this type, so the adapter's holders must be instances of it.
 */
class VehicleTypeViewHolder constructor(
    view: View
) : BaseViewHolder(view)
