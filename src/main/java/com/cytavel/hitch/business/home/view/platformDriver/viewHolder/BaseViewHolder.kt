/*
 * Shared parent for the platform driver list's view holders, so rows bind through one call.
 */
package com.cytavel.hitch.business.home.view.platformDriver.viewHolder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity

abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun onBindViewHolder(entity: HitchMatchDriverEntity?, position: Int)
}
