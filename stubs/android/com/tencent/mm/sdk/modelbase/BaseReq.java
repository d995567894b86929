/*
 * Stand-in for the WeChat open SDK (libammsdk) class com.tencent.mm.sdk.modelbase.BaseReq: a request sent to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
