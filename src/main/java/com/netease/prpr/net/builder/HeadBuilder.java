/*
 * Builds a HEAD request from the GET builder's url, tag, params, headers and id, with no body.
 */
package com.netease.prpr.net.builder;

import com.netease.prpr.net.request.OtherRequest;
import com.netease.prpr.net.request.RequestCall;

public class HeadBuilder extends GetBuilder
{
    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers,id).build();
    }
}
