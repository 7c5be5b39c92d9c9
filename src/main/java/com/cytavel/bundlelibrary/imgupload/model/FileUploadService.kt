package com.cytavel.bundlelibrary.imgupload.model

import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The file upload call (through the gateway; the action comes from the request's @ActionValue). */
interface FileUploadService {
    @POST(".")
    fun uploadFile(@Body request: FileUploadRequest): Observable<HiResponse<FileUploadResult>>
}
