/*
 * Retrofit service with one multipart POST that sends the given body as the pkg part and decodes
 * the reply as GetAdsResponse.
 */
package com.alredex.militarysuperspyzoombinoculars.daannn.api;

import com.alredex.militarysuperspyzoombinoculars.daannn.dto.GetAdsResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface IPostGetAds
{

        @Multipart
        @POST("/Our_Adds_Module/Web_Service/Get_Adds.php")
        Call<GetAdsResponse> GetAds(@Part("pkg") RequestBody value);

}
