// Stand-in for the sign-in SDK's URSAPI: names the SDK call a callback answers.
package com.netease.loginapi.expose;

public enum URSAPI {
    AUTHORIZE
}
