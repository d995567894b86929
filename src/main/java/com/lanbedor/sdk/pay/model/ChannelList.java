/*
 * Response model with a total count and a list of Channel entries.
 */
package com.lanbedor.sdk.pay.model;

import com.lanbedor.sdk.common.model.BaseModel;

import java.util.List;

public class ChannelList extends BaseModel {

    public int total;
    public List<Channel> channelList;
}
