/*
 * Converts either a thrown exception or an error response body into an APIError.
 */
package com.alredex.militarysuperspyzoombinoculars.daannn.rest;

import okhttp3.ResponseBody;

public interface IErrorParser
{
    APIError parseExceptionError(Throwable t);

    APIError parseRestCallError(ResponseBody respBody);
}
