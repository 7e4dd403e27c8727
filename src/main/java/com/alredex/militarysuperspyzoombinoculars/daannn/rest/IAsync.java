/*
 * Same three callbacks as the async package's IAsync, declared in the rest package.
 */
package com.alredex.militarysuperspyzoombinoculars.daannn.rest;

public interface IAsync
{
    public void IOnPreExecute();
    public Object IdoInBackGround(Object... param);
    public void IOnPostExecute(Object ref);

}
