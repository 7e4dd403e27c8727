/*
 * Builds a Retrofit client on each sendRequest and posts the package name as plain text. When the
 * call ends, it calls the subclass's hook first and then the listener, with the same body or
 * error. A subclass supplies the three hooks and its type T. AppPassingDto.pkg and the
 * ads_base_url string must be set before sending.
 */
package com.alredex.militarysuperspyzoombinoculars.daannn.rest;

import com.alredex.militarysuperspyzoombinoculars.AlreDex_Akhtoooo;
import com.alredex.militarysuperspyzoombinoculars.R;
import com.alredex.militarysuperspyzoombinoculars.daannn.PassingDto.AppPassingDto;
import com.alredex.militarysuperspyzoombinoculars.daannn.api.IPostGetAds;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Posts the app's package (AppPassingDto.pkg) to the ads server whose base URL is the ads_base_url
 * setting, then hands the answer to the subclass's hook and to the listener: the parsed model on
 * success, an APIError from GsonErrorParser on an error status or a failed call.
 */
public abstract class RestBaseManager<T>
{
    private final IRestResponseListner<T> listener;
    /**
     * Each manager has its own parser; it turns an error body or a thrown failure into the
     * APIError that the listener receives.
     */
    private final IErrorParser errorParser = new GsonErrorParser();

    public RestBaseManager(IRestResponseListner<T> iref)
    {
        this.listener = iref;
    }

    protected abstract void onSuccessResponse(T model);

    protected abstract void onFailureResponse(ResponseBody respBody);

    protected abstract void onFailureResponseException(Throwable t);

    @SuppressWarnings("unchecked")
    public void sendRequest()
    {
        // Retrofit rejects a base URL that does not end in a slash, so ads_base_url must end with
        // one.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AlreDex_Akhtoooo.getContext().getString(R.string.ads_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestBody pkg = RequestBody.create(MediaType.parse("text/plain"), AppPassingDto.getInstance().pkg);
        // The cast is not checked at runtime, so T must be the type GetAds really yields, or the
        // failure shows up later, where the body is used.
        Call<T> call = (Call<T>) retrofit.create(IPostGetAds.class).GetAds(pkg);
        // enqueue runs the call off the main thread; on Android, Retrofit delivers these callbacks
        // on the main thread, so listeners may update views.
        call.enqueue(new Callback<T>()
        {
            @Override
            public void onResponse(Call<T> call, Response<T> response)
            {
                // isSuccessful covers status codes 200 to 299; a successful body may still be
                // null, for example on a 204.
                if (response.isSuccessful())
                {
                    onSuccessResponse(response.body());
                    listener.onSuccessResponse(response.body());
                }
                else
                {
                    onFailureResponse(response.errorBody());
                    // Any other status goes first to the subclass hook, then to the listener as a
                    // parsed APIError.
                    listener.onErrorResponse(errorParser.parseRestCallError(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t)
            {
                // Network failures and failures to convert the body both arrive here rather than
                // in onResponse.
                onFailureResponseException(t);
                listener.onErrorResponse(errorParser.parseExceptionError(t));
            }
        });
    }
}
