/*
 * Holds two callback contracts for request results: one reports failures with a string code, the
 * other with an int code.
 */
package com.lorbera.framework;

/**
 * 网络请求回调
 */
public class ApiBase {

    /**
     * 新接口回调；ApiBase3 按回调实现的泛型参数解析 data
     */
    public interface ResponseModel<T> {
        void onSuccess(T result);

        void onFailure(String code, String msg);
    }

    /**
     * 旧接口回调（ApiBase2）
     */
    public interface ResponseMoldel<T> {
        void onSuccess(T result);

        void onFailure(int code, String msg);
    }
}
