/*
 * An empty class with no members, so its instances carry no data at all.
 */
package com.netease.prpr.data.bean;

public class AuthorBean {
}
