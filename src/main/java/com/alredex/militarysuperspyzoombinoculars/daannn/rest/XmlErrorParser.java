/*
 * IErrorParser whose two methods both return null for every input.
 */
package com.alredex.militarysuperspyzoombinoculars.daannn.rest;

import okhttp3.ResponseBody;

public class XmlErrorParser implements IErrorParser
{
    @Override
    public APIError parseExceptionError(Throwable t) {
        return null;
    }

    @Override
    public APIError parseRestCallError(ResponseBody respBody) {
        return null;
    }
}
