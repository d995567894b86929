/*
 * Holds one payment channel's code, id, name, type, payment type id, two icon strings and a
 * selection flag.
 */
package com.lanbedor.sdk.pay.model;

public class Channel {
    /**
     * All fields are public strings filled from the response, except isChoosed, which starts false
     * and is only set by callers.
     */
    public String channelCode;
    public String channelId;
    public String channelName;
    public String channelType;
    public String paymentTypeId;
    public String smallIcon;
    public String bigIcon;
    public boolean isChoosed = false;
}
