/*
 * Reports a mock-location verdict for a journey, then logs the upload as an analytics event.
 * checkMockLocation launches a coroutine on the caller's scope and copies its arguments into a
 * CheckMockRequest. It posts the request through a service built by CheckMockNetClient and awaits
 * the response. After a success or failure response, the four arguments and a status string go
 * into a shared map that is passed to GetAppInfoU.trackAppEvents.
 */
package com.cytavel.devicefingerprint.HitchMockCheck.net

import android.util.Log
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.devicefingerprint.GetAppInfoU
import com.cytavel.devicefingerprint.HitchMockCheck.model.api.CheckMockRequest
import com.cytavel.networking.http.core.await
import java.util.HashMap
import kotlinx.coroutines.launch

class CheckMockHelper {

    companion object{
        /**
         * Shared by every call and rewritten in place rather than cleared; each upload sets the
         * same five keys.
         */
        private var uploadInfo = HashMap<String, String>()
        private val uploadEventKey = "triggerExpose_environment_detect_upload"

        @JvmStatic
        fun checkMockLocation(
            coroutine: CoroutineSupport,
            mLocationIsMock: String,
            mOrderStatus : String,
            mSuspeciousType : String,
            mPaxJourneyGuid : String
        ) {
            coroutine.launch {
                val checkMockService = CheckMockNetClient.createService(
                    CheckMockService::class.java
                )
                val checkMockRequest = CheckMockRequest()
                checkMockRequest.locationIsMock = mLocationIsMock
                checkMockRequest.orderStatus = mOrderStatus
                checkMockRequest.suspeciousType = mSuspeciousType
                checkMockRequest.paxJourneyGuid = mPaxJourneyGuid

                // Suspends until the call finishes. isSuccess only picks the status text and the
                // failure log, because both branches store the same four values.
                val response = checkMockService.postCheckMock(checkMockRequest).await()
                var statusResult = ""
                if (response.isSuccess) {
                    statusResult = "上传成功"
                    uploadInfo["locationIsMock"] = mLocationIsMock
                    uploadInfo["orderStatus"] = mOrderStatus
                    uploadInfo["suspeciousType"] = mSuspeciousType
                    uploadInfo["paxJourneyGuid"] = mPaxJourneyGuid
                } else {
                    statusResult = "上传失败"
                    Log.d("new虚拟定位检测", "上报失败$response")
                    uploadInfo["locationIsMock"] = mLocationIsMock
                    uploadInfo["orderStatus"] = mOrderStatus
                    uploadInfo["suspeciousType"] = mSuspeciousType
                    uploadInfo["paxJourneyGuid"] = mPaxJourneyGuid
                }
                uploadInfo["uploadStatus"] = statusResult
                GetAppInfoU.trackAppEvents(uploadInfo, 0, uploadEventKey)

            }
        }
    }



}
