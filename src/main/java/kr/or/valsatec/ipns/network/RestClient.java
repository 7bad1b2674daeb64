/*
 * Lazily builds one shared Retrofit service for the electronic-document server and returns that
 * same instance to every later caller. Requests are sent as form-encoded fields to a single
 * endpoint, and replies are turned from JSON into value objects by Gson. The service can fetch a
 * token, a document list or one document's detail, and the latter two take the token as TK.
 */
package kr.or.valsatec.ipns.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import kr.or.valsatec.ipns.model.vo.ElectDocTokenVO;
import kr.or.valsatec.ipns.model.vo.ElectDocVO;

import kr.or.valsatec.wbm.util.AppConfig;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class RestClient {
    /*  PROPERTY   */

    public static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain");             //플레인 텍스트 형식
    public static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");               //이미지 형식

    private static ApiService googleSerivce;
    private static ApiService service;

    public static ApiService getClient() {
        // The service is built only while this field is null, so the settings below apply once,
        // and a later change to AppConfig.serverAddressElec does not reach an existing service.
        if (service == null) {

            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // Level NONE keeps the interceptor in the chain but logs no request or response data.
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            // Connecting and writing may each take up to 60 seconds, while reading a response gets
            // only 30.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            // Date fields in replies are parsed as year-month-day followed by 24-hour time with
            // seconds.
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();

            service = new Retrofit.Builder()
                    .baseUrl(AppConfig.serverAddressElec)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build()
                    .create(ApiService.class);
        }

        return service;
    }

    /**
     * All three calls post to the same dppApi.do path and differ only in the fields sent, with the
     * detail call adding TXN to the list call's fields.
     */
    public interface ApiService {

        /*  전자문서 토큰 가져오기   */
        @FormUrlEncoded
        @POST("dppApi.do")
        Call<ElectDocTokenVO> requestGetElelToken(@Field("AK") String ak,
                                                  @Field("HN") String hn);

        /*  전자문서 리스트 가져오기   */
        @FormUrlEncoded
        @POST("dppApi.do")
        Call<ElectDocVO> requestGetElelDocList(@Field("AK") String ak,
                                               @Field("HN") String hn,
                                               @Field("TK") String tk);

        /*  전자문서 디테일 가져오기   */
        @FormUrlEncoded
        @POST("dppApi.do")
        Call<ElectDocVO> requestGetElelDocDetail(@Field("AK") String ak,
                                                 @Field("HN") String hn,
                                                 @Field("TK") String tk,
                                                 @Field("TXN") String txn);
    }
}
