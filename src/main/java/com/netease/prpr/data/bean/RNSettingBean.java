/*
 * Holds one string setting, userRN, and turns it into a boolean through transformUserRN.
 */
package com.netease.prpr.data.bean;

public class RNSettingBean {
    private String userRN;

    /**
     * "0" turns the React Native screens off; any other value, or none, keeps them on.
     */
    public boolean transformUserRN() {
        // Written as "0".equals so that a null userRN gives true instead of throwing.
        return !"0".equals(userRN);
    }
}
