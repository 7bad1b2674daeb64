/*
 * Declares the single Retrofit call. It POSTs an IpnsGeneralRequest as JSON to PIS_SUB_URL and
 * expects an IpnsGeneralResponse. Because that path starts with a slash, Retrofit resolves it from
 * the host root.
 */
package com.cyridex.ipnsfcmlib.http;

import com.cyridex.ipnsfcmlib.constant.IpnsConstants;
import com.cyridex.ipnsfcmlib.model.http.IpnsGeneralRequest;
import com.cyridex.ipnsfcmlib.model.http.IpnsGeneralResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RetrofitHttpService {
    @Headers({"Accept:application/json", "Content-Type:application/json"})
    @POST(IpnsConstants.PIS_SUB_URL)
    Call<IpnsGeneralResponse> generalRequest(@Body IpnsGeneralRequest ipnsGeneralRequest);
}
