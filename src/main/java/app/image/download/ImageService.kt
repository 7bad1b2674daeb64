/*
 * A Retrofit GET whose @Url argument sets each request's address.
 */
package app.image.download

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface ImageService {
    @GET
    fun getImage(@Url url: String): Call<ResponseBody>
}
