/*
 * Shows a list of permission strings in a RecyclerView, one row per string, using
 * UserThirdAuthViewHolder rows inflated from the permission item layout.
 */
package com.cytavel.userbundle.business.ThirdAuth.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.hellobikeatlas.R

/**
 *
 *
 * 授权权限列表adapter
 *
 */
class UserThirdAuthPermissionAdapter(data: ArrayList<String>) : RecyclerView.Adapter<UserThirdAuthViewHolder>() {
    /**
     * Replacing this list does not notify the adapter, so the caller must call a notify method
     * after changing it.
     */
    var permissions: ArrayList<String> = data

    override fun getItemCount(): Int = permissions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserThirdAuthViewHolder {
        return UserThirdAuthViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.user_third_auth_recycley_item_permission, parent, false))
    }

    override fun onBindViewHolder(holder: UserThirdAuthViewHolder, position: Int) {
        // Checks the position against the list size first. A position past the end leaves the
        // row's previous text unchanged instead of throwing.
        if (permissions.size > position) {
            holder.permissionTextView.text = permissions.get(position)
        }
    }
}
