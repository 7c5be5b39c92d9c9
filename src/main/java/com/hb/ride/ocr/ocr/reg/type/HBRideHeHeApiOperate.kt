/*
 * Recognizes text by sending the bitmap to a remote HTTP endpoint and turning the reply into a
 * list of strings for the listener. doOcr runs the whole exchange on the calling thread and blocks
 * until it is done. It compresses the bitmap to JPEG, posts the bytes as the raw request body with
 * app-id and secret-code headers, and reads the whole response as UTF-8 text. It then reports to
 * the listener in a fixed order: the request, then the raw text with the elapsed time, then the
 * parsed result. If the network step fails, the raw text stays empty but all three callbacks still
 * run.
 */
package com.hb.ride.ocr.ocr.reg.type

import android.content.Context
import android.graphics.Bitmap
import com.hb.ride.ocr.HBRideOCRBase
import com.hb.ride.ocr.consts.HBOcrType
import com.hb.ride.ocr.ocr.reg.iface.IHBRideOcrOperate
import com.hb.ride.ocr.ocr.reg.iface.IHBRideOcrSingleTaskResultListener
import com.hb.ride.ocr.utils.HBRideHeHeUtils
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class HBRideHeHeApiOperate : HBRideOCRBase(), IHBRideOcrOperate {
    // API 接口
    private val industrialUrl: String = "https://api.textin.com/ai/service/v2/recognize_nail"

    private val appId = "YOUR_APP_ID"
    private val secretCode = "YOUR_SECRET_CODE"

    /**
     * JPEG quality is fixed at 90, and JPEG has no alpha channel, so any transparency in the
     * source is dropped before upload.
     */
    private fun bitmapToByteArray(bitmap: Bitmap): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream)
        return byteArrayOutputStream.toByteArray()
    }

    override fun doOcr(
        context: Context, source: Bitmap,
        listener: IHBRideOcrSingleTaskResultListener
    ) {
        // 记录识别的开始时间, 用来统计识别渠道的速度
        listener.onOcrSingleChannelRequest(HBOcrType.HeHeAPI, source)
        // The clock starts after the request callback, so the elapsed time covers encoding, upload
        // and reading the reply.
        val ocrStartTime = System.currentTimeMillis()

        // Holds the concatenated response; it stays empty if any step below throws, and that empty
        // string is still passed to both later callbacks.
        var result = ""
        // These three are declared outside the try block so that finally can close and disconnect
        // whatever was opened before a failure.
        var outputStream: DataOutputStream? = null
        var reader: BufferedReader? = null
        var connection: HttpURLConnection? = null
        try {
            val byteArray = bitmapToByteArray(source)

            val url = URL(industrialUrl)
            val urlCon = url.openConnection() as HttpURLConnection
            // Assigned before any setup so that finally can disconnect even if writing or reading
            // throws.
            connection = urlCon

            urlCon.setRequestProperty("connection", "Keep-Alive")
            urlCon.setRequestProperty("Content-Type", "application/octet-stream")
            // 添加app-id
            urlCon.setRequestProperty("x-ti-app-id", appId)
            // 添加签名
            urlCon.setRequestProperty("x-ti-secret-code", secretCode)


            // doOutput and the POST method must be set before getOutputStream, because that call
            // opens the connection.
            urlCon.doOutput = true
            urlCon.doInput = true
            urlCon.requestMethod = "POST"
            // The JPEG bytes are written as the whole body with no multipart framing, which
            // matches the octet-stream content type.
            outputStream = DataOutputStream(urlCon.getOutputStream())
            outputStream.write(byteArray)

            // The body is flushed and closed before the input stream is requested, so the request
            // is complete when the server reply is read.
            try {
                outputStream.flush()
                outputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // For HTTP error statuses HttpURLConnection throws from inputStream; the outer catch
            // handles it and result stays empty.
            reader = BufferedReader(InputStreamReader(urlCon.inputStream, "UTF-8"))
            while (true) {
                // readLine strips line endings, so lines are joined with nothing between them; for
                // example, the lines "{" and "}" become "{}".
                val s = reader.readLine() ?: break
                result += s
            }
            try {
                outputStream?.close()
                reader?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                outputStream?.close()
                reader?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // disconnect runs on both success and failure; no connection is kept between calls.
            connection?.disconnect()
        }

        // The raw text is reported before parsing, so it reaches the listener even when parsing
        // later fails.
        listener.onOcrSingleChannelResponses(
            HBOcrType.HeHeAPI,
            source, result,
            System.currentTimeMillis() - ocrStartTime
        )
        // If parsing throws, the listener gets an empty list, the raw text and the error flag set
        // to true.
        try {
            val ocrTextResultList = HBRideHeHeUtils.getResultFromOri(result)
            listener.onOcrSingleChannelResult(
                HBOcrType.HeHeAPI,
                source,
                ocrTextResultList,
                result
            )
        } catch (e: Exception) {
            e.printStackTrace()
            listener.onOcrSingleChannelResult(
                HBOcrType.HeHeAPI,
                source,
                emptyList(),
                result,
                true
            )
        }
    }

    /**
     * Nothing is held between calls, since each doOcr opens and disconnects its own connection.
     */
    override fun release() {}

}
