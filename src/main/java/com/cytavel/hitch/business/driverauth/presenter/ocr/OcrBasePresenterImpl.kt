/*
 * Runs an OCR capture screen: it stores the caller's parse parameters, lets a server config choose
 * photo or video capture, takes the captured file back through onActivityResult, and uploads it
 * when the user confirms. Photos are Base64-encoded and uploaded through UserRepo, and videos go
 * through VideoUploader under a path built from cardType. Both successful uploads call the
 * subclass's handleVideoUpload, and failed ones call doFailed. Subclasses supply cardType and
 * handleVideoUpload, and can finish with doPareSuccess, which returns a JSON OcrResult to the
 * calling activity. imagePath is shared state: a capture result sets it, and onBack and onRetake
 * clear it.
 */
package com.cytavel.hitch.business.driverauth.presenter.ocr

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.Toast
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.util.Base64
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.express.repo.driverAuth.model.FilmOcrGreyReps
import com.cytavel.express.repo.driverAuth.model.FilmOcrGreyReq
import com.cytavel.express.repo.user.UserRepo
import com.cytavel.express.repo.user.model.res.OcrResult
import com.cytavel.hitch.business.driverauth.CaptureNewActivity
import com.cytavel.hitch.business.driverauth.TakeVideoActivity
import com.cytavel.hitch.business.driverauth.VideoUploader
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.model.CameraParam
import com.cytavel.hitch.hybrid.model.OcrModelConfig
import com.cytavel.hitch.hybrid.model.OcrParseParam
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.utils.JsonUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import java.net.URLEncoder
import java.util.Objects
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.delay

abstract class OcrBasePresenterImpl constructor(
  context: Context,
  val view: OcrPresenter.View,
) : AbstractMustLoginPresenter(context, view), OcrPresenter {

  /**
   * Returned unchanged under "key_callback_id" in the result intent, so the caller can match the
   * reply to its request.
   */
  protected var callbackId: String? = null

  protected var bizType: String? = null

  /**
   * Copied into every successful OcrResult as a string. getNetConfig overwrites it through
   * setState with the server's ocrType.
   */
  protected var ocrType = TYPE_CAPTURE
    private set

  /**
   * "101" means the camera and "102" the album. onActivityResult sets it from the "isAlbum" extra.
   */
  protected var imageSourceType = "101"

  var bizScene: String? = null

  /**
   * Counts timeouts for doAnalyzeFailedTimeOut. It is reset only after the image URL has been
   * submitted.
   */
  protected var retryCount = 0

  /**
   * Only getNetConfig assigns this. Until that call completes it stays null, isVideoOcr is false,
   * and the photo flow is used.
   */
  private var ocrModelConfig: OcrModelConfig? = null

  companion object {
    const val CARD_TYPE_CAR_LICENSE = 9
    const val STATE_SUCCESS = 5

    const val DEFAULT_SIZE = 800
    const val UPLOAD_CODE = 12
    const val DELAY_MILLIS = 800L
    const val TYPE_CAPTURE = 101      // 拍照
    const val TYPE_VIDEO = 102        // 拍视频
    const val MAX_RETRY_COUNT = 3
  }

  /** 获取卡片类型 - 各子类需要实现 */
  abstract val cardType: String

  /** 上传完成回调 - 各子类需要实现不同的后续逻辑 */
  abstract suspend fun handleVideoUpload(filePath: String)

  // 解析成功的共用逻辑
  protected suspend fun doPareSuccess(ocrResult: OcrResult<*>) {
    // States set here: 5 on success. Elsewhere: 3 then 4 on failure, 2 while uploading, 1 when a
    // preview is ready, and 0 on retake.
    view.updateState(STATE_SUCCESS)
    val data = Intent()
    ocrResult.ocrType = this.ocrType.toString()
    ocrResult.imageSourceType = this.imageSourceType
    data.putExtra("key_callback_id", this.callbackId)
    data.putExtra("key_scan_code_result", JsonUtils.toJson(ocrResult))
    view.setResult(Activity.RESULT_OK, data)
    // Waits 800 ms so the success state is visible before the screen closes.
    delay(DELAY_MILLIS)
    view.finish()
  }

  // 解析失败的共用逻辑
  suspend fun doFailed() {
    view.updateState(3)
    delay(DELAY_MILLIS)
    view.updateState(4)
  }


  /** 这里用来 设置当前ocr类型 */
  protected fun setState(ocrType: Int) {
    this.ocrType = ocrType
  }

  override fun onActivityResult(requestCode: Int, data: Intent?) {
    // 1001 is the photo request from startCapture and 1002 the video request from
    // startVideoCapture. Both return the file in the "path" extra.
    if (requestCode == 1001 || requestCode == 1002) {
      if (data != null) {
        val path = data.getStringExtra("path") ?: ""
        // Stores the path that confirm, confirmVideo and previewImage read later.
        imagePath = path
        imageSourceType = if (data.getIntExtra("isAlbum", 0) > 0) "102" else "101"
        view.showPreview(path)
        view.updateState(1)
      }
    }
  }

  protected var imagePath: String? = null

  protected fun startCapture(cameraParam: CameraParam) {
    context?.let {
      cameraParam.bizScene = bizScene
      cameraParam.registerDescribe = ocrModelConfig?.registerDescribe
      // Video mode is decided here, from the server config, not by the caller.
      if (isVideoOcr()) {
        startVideoCapture(cameraParam)
        return
      }
      CaptureNewActivity.startForResult(
        it as Activity, 1001, JsonUtils.toJson(cameraParam)
      )
    }
  }

  override fun applyParseParam(params: OcrParseParam?) {
    callbackId = params?.callbackId
    // bizType gets the mapped internal name, while bizScene keeps the raw code. A null or empty
    // code becomes "201".
    bizType = mapBizScene(params?.bizScene)
    bizScene = params?.bizScene?.let {
      if (it.isNotEmpty()) it else "201"
    } ?: "201"
    initOcrModelConfig()
  }

  protected suspend fun doAnalyzeFailedTimeOut(url: String?) : Boolean {
    // Gives up without retrying when there is no URL or in video mode.
    if (TextUtils.isEmpty(url)) return false
    if (isVideoOcr()) return false
    retryCount += 1
    // Example: the first two timeouts raise the count to 1 and 2 and return false. The third
    // reaches 3, submits the URL and returns true.
    if (retryCount < MAX_RETRY_COUNT) return false
    // The URL is URL-encoded before it is sent as a successful result with no OCR info.
    val encodeUrl = URLEncoder.encode(url)
    submitImageUrl(encodeUrl)
    retryCount = 0
    return true
  }

  protected fun startVideoCapture(cameraParam: CameraParam) {
    context?.let {
      cameraParam.bizScene = bizScene
      TakeVideoActivity.start(
        it as Activity,
        1002,
        JsonUtils.toJson(cameraParam)
      )
    }
  }

  private suspend fun submitImageUrl(url: String) {
    val ocrResult = OcrResult<Any>()
    // validateResult 1 and a null ocrInfo mark a result that carries only the image URL and no
    // parsed fields.
    ocrResult.validateResult = 1
    ocrResult.imageUrl = url
    ocrResult.ocrInfo = null
    doPareSuccess(ocrResult)
    return
  }

  // 把传入的 biz code 转换成内部值
  private fun mapBizScene(input: String?) : String {
    // Set default value to HITCH_NORMAL
    var biz = "HITCH_NORMAL"
    // Any code other than "202" or "203", including null, keeps HITCH_NORMAL.
    if (input != null) {
      when (input) {
        "202" -> biz = "HITCH_ECONOMIC"
        "203" -> biz = "HITCH_DELIVERY"
      }
    }
    return biz
  }

  /**
   * Turns each tip into colored text. Each "<...>" segment is highlighted and the angle brackets
   * are removed.
   */
  private fun getHighSpainedString(describeList: List<String>?): CharSequence {
    val resultSpainedString = SpannableStringBuilder("")
    describeList?.forEachIndexed { index, tip ->
      val pattern: Pattern = Pattern.compile("<.*?>")
      val matcher: Matcher? = pattern.matcher(tip)
      // The brackets are stripped here, so the match offsets below refer to the unstripped text
      // and must be shifted.
      val spanTipsBuilder = SpannableStringBuilder(tip.replace("<", "").replace(">", ""));
      var tempInt = 0
      while (matcher?.find() == true) {
        val start = matcher.start()
        val end = matcher.end()
        // Each earlier match removed 2 characters. Example: for "a<bc>d<e>" the text becomes
        // "abcde". The first match covers 1..5 and colors 1..3 ("bc"). The second covers 6..9 and,
        // shifted by 2, colors 4..5 ("e").
        spanTipsBuilder.setSpan(
          ForegroundColorSpan(context.resources.getColor(com.cytavel.hellobikeatlas.R.color.hitch_color_0098FE)),
          start - tempInt * 2,
          end - tempInt * 2 - 2,
          Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tempInt++
      }
      // 如果不是最后一个tips 则添加换行
      if (index < describeList.size - 1) spanTipsBuilder.append("\n")
      resultSpainedString.append(spanTipsBuilder)
    }
    return resultSpainedString
  }

  /** 获取视频字段名 */
  private fun resolveVideoKey() : String {
    val type = cardType
    // Card types without a video folder give an empty prefix.
    return when (type) {
      "3" -> "driverLicenseFrontvideo"
      "4" -> "vehicleLicenseFrontvideo"
      "5" -> "carLicensevideo"
      else -> ""
    }
  }

  private fun isVideoOcr(): Boolean {
    val mOcrModelConfig = ocrModelConfig
    return mOcrModelConfig?.ocrType == TYPE_VIDEO
  }

  override fun onBack() {
    imagePath = null
    view.finish()
  }

  override fun onRetake() {
    imagePath = null
    view.showPreview("")
    view.updateState(0)
  }

  /**
   * confirm routes to confirmVideo in video mode. Otherwise it uploads the photo.
   */
  override fun confirm() {
    if (isVideoOcr()) {
      confirmVideo()
      return
    }
    coroutine.launch {
      view.updateState(2)
      imagePath?.takeIf { it.isNotEmpty() }?.let {
        val file = withContext(Dispatchers.IO) {
          // The file is encoded on the IO dispatcher with size 800. A null result is sent as an
          // empty string.
          Base64.encodeFile(it, DEFAULT_SIZE)
        }
        val response = UserRepo.uploadImage(file ?: "", UPLOAD_CODE)
        // The upload counts as successful only with a non-blank returned URL, which is passed to
        // the subclass.
        if (response.isSuccess && response.data != null && !response.data?.url.isNullOrBlank()) {
          handleVideoUpload(response.data?.url ?: "")
        } else {
          doFailed()
        }
      }
    }
  }

  override fun confirmVideo() {
    val videoPath = imagePath
    // With no recorded video nothing happens, and the view state stays unchanged.
    if (videoPath.isNullOrEmpty()) return
    view.updateState(2)
    coroutine.launch {
      imagePath?.let {
        withContext(Dispatchers.IO) {
          val userInfo = DBAccessor.getInstance().getUserDBAccessor()
          val uid = userInfo?.getUserId()
          val videoKey = resolveVideoKey()
          // The upload path is the folder from resolveVideoKey plus the user id and the current
          // time, so each attempt gets its own name.
          val ossPath = "$videoKey/hitch_ocr_${uid}_62_${System.currentTimeMillis()}.mp4"
          val eTag = VideoUploader.uploadFile2OSS(it, ossPath)
          // Switches to the main dispatcher before calling into the view or the subclass.
          withContext(Dispatchers.Main) {
            if (!eTag.isNullOrEmpty()) {
              // The storage path, not the eTag, is what the subclass receives.
              handleVideoUpload(ossPath)
            } else {
              doFailed()
            }
          }
        }
      }
    }

  }

  override fun previewImage() {
    val localUrl = imagePath
    if (localUrl != null) {
      // Video files cannot be previewed, so the user sees a toast instead.
      if (isVideoOcr()) {
        if (imagePath != null) {
          Toast.makeText(context, "不支持预览！", Toast.LENGTH_SHORT).show()
          return
        }
      } else {
        val activity = context
        Objects.requireNonNull(activity, "null cannot be cast to non-null type android.app.Activity")
        val selector = PictureSelector.create(activity as Activity)
        val localMedia = ArrayList<LocalMedia>()
        // Wraps the image in a one-item list for PictureSelector's external preview, opened at
        // index 0.
        localMedia.add(LocalMedia(imagePath, 450L, PictureMimeType.ofImage(), PictureMimeType.createImageType(localUrl)))
        selector.externalPicturePreview(0, localMedia)
        return
      }
    }
  }

  override fun getNetConfig() {
    coroutine.launch {
      ocrModelConfig = withContext(Dispatchers.IO) {
        val req = FilmOcrGreyReq()
        // Card type "4" maps to 5, "5" maps to 9, and any other value maps to 3.
        val ocrCardType = when (cardType) {
          "4" -> 5
          "5" -> CARD_TYPE_CAR_LICENSE
          else -> 3
        }
        req.ocrCardType = ocrCardType
        req.bizScene = bizScene ?: "201"
        // Runs on the IO dispatcher. A null response or null data leaves the config fields
        // unchanged.
        val result: HiResponse<FilmOcrGreyReps>? = HitchNetClient.hitchRegisterGwService.filmOcrGrey(req).await()
        initOcrModelConfig()?.let { config ->
          result?.data?.let {
            config.modelName = it.ocrCardName
            config.ocrType = it.ocrType
            config.url = it.url ?: ""
            config.ocrDetailMsg = SpannedString.valueOf(getHighSpainedString(it.describes))
            // Keeps the ocrType field in step with the server, so later results report the mode
            // that was actually used.
            setState(it.ocrType)
            config.describeName = it.describeName ?: "拍摄要求："
            config.registerDescribe = it.registerDescribe
          }
          config
        }
      }
      // The view is updated only when a config was produced.
      ocrModelConfig?.let { view.showOcrConfig(it) }
    }
  }

}
