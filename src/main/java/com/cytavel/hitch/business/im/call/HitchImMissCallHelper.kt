/*
 * Asks the repository for missed-call data tied to one journey. Each method turns away a null or
 * empty journey id with null, wraps the id in its matching request and awaits the repository. It
 * returns null unless the result reports success with non-null data.
 */
package com.cytavel.hitch.business.im.call

import com.cytavel.hitch.business.im.call.model.api.MissedCallCountRequest
import com.cytavel.hitch.business.im.call.model.api.MissedCallListRequest
import com.cytavel.hitch.business.im.call.model.entity.MissedCallEntity
import com.cytavel.hitch.business.model.repo.HitchImRepo

class HitchImMissCallHelper {

    suspend fun fetchMissedCallCount(journeyGuid: String?): Int? {
        if(journeyGuid.isNullOrEmpty()){
            return null
        }

        val req = MissedCallCountRequest()
        req.journeyId = journeyGuid

        val result = HitchImRepo.getMissedCallCount(req)

       return  if (result.isSuccess()&&result.data!=null){
            return result.data!!.count
        }else{
            null
        }
    }


    //获取未接来电的列表
    suspend fun fetchMissedCallList(journeyGuid: String?): MutableList<MissedCallEntity>? {

        if(journeyGuid.isNullOrEmpty()){
            return null
        }

        val req = MissedCallListRequest()
        req.journeyId = journeyGuid
        val result = HitchImRepo.getMissedCallList(req)

        return  if (result.isSuccess()&&result.data!=null){
            // Null entries are dropped before copying, so a reply of [a, null, b] yields a
            // two-item mutable list.
            return result.data!!.filterNotNull().toMutableList()
        }else{
            null
        }
    }
}
