/*
 * Only a holder for the nested SubHeadBean, a field-less item reporting data type 201.
 */
package com.netease.prpr.data.bean.businessbean;

import com.netease.prpr.data.bean.BaseBean;

public class HomeSubscription {

    public static class SubHeadBean extends BaseBean {
        public SubHeadBean() {
            getAdapterInfo().setRcvDataType(201);
        }
    }
}
