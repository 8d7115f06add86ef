package com.netease.prpr.data.bean.commonbean;

/**
 * 标志接口
 */
public interface IMessage {
}
