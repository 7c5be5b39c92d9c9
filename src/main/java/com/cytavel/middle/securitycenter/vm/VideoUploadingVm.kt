/*
 * Uploads a recorded video to OSS and then polls a car-certification check until it reaches a
 * final answer, posting each outcome to resultLiveData. uploadFile is the entry point: on an IO
 * coroutine it reads the user token, uploads the file under a generated name, and hands that name
 * to getResultStatus. getResultStatus calls itself for every further poll, switching the status
 * from "1" to "2". The stopped flag is checked at the start of each poll, and defaultMessage must
 * be set by uploadFile before any result is posted.
 */
package com.cytavel.middle.securitycenter.vm

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.bundlelibrary.util.Base64
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.entity.CarCertResult
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.CarCheckRequest
import com.cytavel.middle.securitycenter.video.VideoUploader
import com.cytavel.publicbundle.logger.Logger
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *
 *@desc:视频上传的VM
 *
 */
internal class VideoUploadingVm : ViewModel() {

    /**
     * Local codes: "996" means no token, "998" means the OSS upload failed, and "999" is used when
     * the server gives no code.
     */
    class ResultData(//finish, success,code
        val isFinish: Boolean, val isSuccess: Boolean, val title: String?, val code: String, val msg: String? = null
    )

    val resultLiveData = MutableLiveData<ResultData>()

    /**
     * Wait between polls; it is multiplied by 1000, so 3 means 3000 ms.
     */
    var retryDelaySeconds = 3L

    /*停止轮询状态*/
    private var stopped = false

    /*上传失败的默认提示*/
    private var defaultMessage = ""

    /**
     * A null result is posted as a failure with code "999"; otherwise success follows
     * result.result, and the title is filled only on failure.
     */
    private fun postResult(result: CarCertResult?) {
        result ?: let {
            resultLiveData.postValue(ResultData(true, false, defaultMessage, "999"))
            return
        }
        val data = ResultData(true, result.result, if (result.result) null else defaultMessage, result.code
                ?: "999", result.msg)
        resultLiveData.postValue(data)
    }

    suspend fun getResultStatus(ossToken: String, url: String, plateNum: String, status: String, guidetype: String?) {
        if (stopped) return
        val start = System.currentTimeMillis()
        val apiResponse = SCRepo.checkCarCert(CarCheckRequest(ossToken, url, plateNum, status, guidetype))
        Logger.log("getResultStatus Time=${System.currentTimeMillis() - start}")
        val result = apiResponse.data
        when {
            // On the first submission only "1002" keeps polling, and it does so at once with no
            // delay; any other answer, including null, is final.
            status == "1" -> {//刚提交
                when (result?.code) {
                    "1002" -> {//处理中继续请求
                        getResultStatus(ossToken, url, plateNum, "2", guidetype)
                    }
                    else -> {
                        postResult(result)
                    }
                }
            }
            // On later polls a missing result is not final: the poll waits and then asks again.
            result == null -> {//其他异常直接兜底，重新请求
                delay(retryDelaySeconds * 1000)
                getResultStatus(ossToken, url, plateNum, "2", guidetype)
            }
            // Code is forced to "1001" even when only the result flag is true.
            result.result || (result.code == "1001") -> {//识别结果成功
                resultLiveData.postValue(ResultData(true, true, null, "1001", result.msg))
            }
            result.code == "2001" || result.code == "2002" -> {//识别不成功的
                resultLiveData.postValue(ResultData(true, false, defaultMessage, result.code
                        ?: "999", result.msg))
            }
            else -> {//其他异常直接兜底，重新请求
                // Any unrecognised code waits and then polls again, with no limit on retries.
                delay(retryDelaySeconds * 1000)
                getResultStatus(ossToken, url, plateNum, "2", guidetype)
            }
        }
    }


    fun uploadFile(context: Context, filePath: String, plateNum: String, guidetype: String) {
        // Set before launching so that every failure path in getResultStatus has a message.
        defaultMessage = context.getString(R.string.sc_cert_upload_failed_default)
        viewModelScope.launch(Dispatchers.IO) {
            val accessor = DBAccessor.getInstance()
            val ossToken = accessor.getUserDBAccessor()?.getUserToken()
            if (TextUtils.isEmpty(ossToken)) {
                resultLiveData.postValue(ResultData(true, false, context.getString(R.string.sc_cert_upload_not_login_failed), "996"))
                return@launch
            }
            val startUpload = System.currentTimeMillis()
            // The same name is the OSS object key and the url sent to the check, e.g. "abc_<Base64
            // plate>_<millis>.mp4" for token "abc".
            val url = ossToken + "_" + plateNum.toByteArray(StandardCharsets.UTF_8).let { Base64.encode(it, 0, it.size) } + "_" + System.currentTimeMillis() + ".mp4"
            val uploadSuccess = VideoUploader.uploadFile2OSS(filePath, url)
            if (TextUtils.isEmpty(uploadSuccess)) {
                resultLiveData.postValue(ResultData(true, false, context.getString(R.string.sc_cert_upload_oss_failed), "998"))
                return@launch
            }
            Logger.log("uploadFile2OSS Time=${System.currentTimeMillis() - startUpload}")
            // The non-null assertion holds because an empty or null token already returned above.
            getResultStatus(ossToken!!, url, plateNum, "1", guidetype)
        }
    }

    /**
     * Setting true makes the next poll return at once, ending the chain without posting a result.
     */
    fun setStopped(stopped: Boolean) {
        this.stopped = stopped
    }

    fun isStopped() = stopped


}
