/*
 * Receives either the parsed result or an APIError for a REST call.
 */
package com.alredex.militarysuperspyzoombinoculars.daannn.rest;

public interface IRestResponseListner<T>
{

    void onSuccessResponse(T response);

    void onErrorResponse(APIError apiError);
}
