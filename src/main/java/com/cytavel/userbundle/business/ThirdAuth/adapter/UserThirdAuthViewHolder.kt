/*
 * Holds the permission TextView of one row shown by UserThirdAuthPermissionAdapter.
 */
package com.cytavel.userbundle.business.ThirdAuth.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.hellobikeatlas.R

class UserThirdAuthViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    var permissionTextView: TextView = itemView.findViewById(R.id.permissionTv)

    var rootView:View = view

    init {
        // Marks the holder as not recyclable, so RecyclerView does not reuse it for other
        // positions.
        setIsRecyclable(false)
    }
}
