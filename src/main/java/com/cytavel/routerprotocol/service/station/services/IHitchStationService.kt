/*
 * The hitch station module's contract: it supplies its fragment class and suspends to fetch an
 * order detail by order guid and passenger guid, which may be null. It also shows or hides a
 * dialog by tag, and has a release call.
 */
package com.cytavel.routerprotocol.service.station.services

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail

interface IHitchStationService {

    fun getFragmentClass(): Class<out Fragment>

    suspend fun fetchImPaxOrderDetail(orderGuid: String,paxGuid: String): HitchImPaxOrderDetail?

    fun observeTcpDialog(show: Boolean, tag: String = "", context: Context? = null, manager: FragmentManager? = null)

    fun release()
}
