/*
 * Two callbacks for a request: the result string, or an error message.
 */
package com.lorbera.framework.net;

/**
 * 请求结果回调，在主线程执行
 */
public abstract class HttpNewResponseHandler {

    public abstract void onSuccess(String strResult);

    public abstract void onFailure(String errMsg);
}
