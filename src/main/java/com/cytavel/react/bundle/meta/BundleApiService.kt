/*
 * Declares a Retrofit endpoint that posts a bundle metadata request and returns a wrapped list of
 * bundle descriptors.
 */
package com.cytavel.react.bundle.meta

import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface BundleApiService {
  @POST("")
  fun queryBundleMetas(@Body request: BundleMetaRequest): Call<HiResponse<List<BundleInfo>>>
}
