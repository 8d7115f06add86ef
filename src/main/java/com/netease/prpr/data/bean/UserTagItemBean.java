/*
 * An empty BaseBean subtype; its data type stays the default 0.
 */
package com.netease.prpr.data.bean;

public class UserTagItemBean extends BaseBean {
}
