/*
 * Stand-in for the UMPay quick-pay SDK class com.umpay.quickpay.UmpPayInfoBean: the payer details passed along
 * with a pay request (the app passes an empty one).
 */
package com.umpay.quickpay;

import java.io.Serializable;

public class UmpPayInfoBean implements Serializable {
}
