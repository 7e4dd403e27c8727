/*
 * Binds the RestBaseManager base to the GetAdsResponse type and passes the caller's listener up to
 * it. Its three response hooks have empty bodies, so the class adds no handling of its own.
 */
package com.alredex.militarysuperspyzoombinoculars.daannn.Manager;

import com.alredex.militarysuperspyzoombinoculars.daannn.dto.GetAdsResponse;
import com.alredex.militarysuperspyzoombinoculars.daannn.rest.IRestResponseListner;
import com.alredex.militarysuperspyzoombinoculars.daannn.rest.RestBaseManager;

import okhttp3.ResponseBody;

public class GetAdsManager extends RestBaseManager<GetAdsResponse>
{

        public GetAdsManager(IRestResponseListner iref)
        {
            super(iref);
        }

        @Override
        protected void onSuccessResponse(GetAdsResponse model) {

        }

        @Override
        protected void onFailureResponse(ResponseBody respBody) {

        }

        @Override
        protected void onFailureResponseException(Throwable t) {

        }
}
