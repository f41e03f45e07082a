/*
 * Callback for a payment outcome: success, failure with a message, or still awaiting confirmation.
 */
package com.lorbera.paylib;

/**
 * 支付结果回调
 */
public interface OnPayListener {

    void onSuccess();

    void onFail(String msg);

    /**
     * 支付结果待确认
     */
    void onConfirmedIn();
}
