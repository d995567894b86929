/*
 * Nested in ChannelPaymentResult: a message and its own paid flag.
 */
package com.lanbedor.sdk.pay.model;

public class PaymentDetail {

    public String message;
    public boolean hasPaid;
}
