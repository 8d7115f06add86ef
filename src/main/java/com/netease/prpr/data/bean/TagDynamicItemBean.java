/*
 * An empty BaseBean subtype; its data type stays AdapterInfo's default 0.
 */
package com.netease.prpr.data.bean;

public class TagDynamicItemBean extends BaseBean {
}
