/*
 * Turns failures into an APIError: fields of a thrown exception are copied over, and HTTP error
 * bodies are read as JSON.
 */
package com.alredex.militarysuperspyzoombinoculars.daannn.rest;

import com.google.gson.GsonBuilder;

import okhttp3.ResponseBody;

public class GsonErrorParser implements IErrorParser
{
    @Override
    public APIError parseExceptionError(Throwable t)
    {
        APIError apiError = null;

        if(t!=null){

            t.printStackTrace();
            apiError = new APIError();
            // statusCode here holds the throwable's hash code, not an HTTP status.
            apiError.statusCode = t.hashCode();
            apiError.message = t.getMessage();
        }

        return apiError;
    }

    @Override
    public APIError parseRestCallError(ResponseBody respBody) {

        APIError apiError = null;

        try{



            // string() consumes the body, so it can be read only once.
            String bodyStr = respBody.string();
            if(bodyStr!=null){

                apiError = new GsonBuilder().create().fromJson(bodyStr,APIError.class);

            }




        }catch(Exception e){

            // If reading or JSON parsing fails, an APIError built from that exception is returned
            // instead.
            e.printStackTrace();
            apiError = new APIError();
            apiError.message = e.getMessage();
            apiError.statusCode = e.hashCode();
        }


        return apiError ;
    }
}
