/*
 * Error record filled by the error parsers from exceptions or JSON.
 */
package com.alredex.militarysuperspyzoombinoculars.daannn.rest;

public class APIError
{
    public int statusCode;
    public String message;
    public String cause;
}
