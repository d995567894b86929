/*
 * Orders payment channels for display by CHANNEL_CODE priority, lowest first.
 */
package com.lanbedor.sdk.pay.helper;

import com.lanbedor.sdk.pay.model.Channel;

import java.util.Comparator;

public class ChannelComparator implements Comparator<Channel> {
    @Override
    public int compare(Channel lhs, Channel rhs) {
        int leftPriority = ChannelHelper.createENUM(lhs.channelCode).getPriority();
        int rightPriority = ChannelHelper.createENUM(rhs.channelCode).getPriority();
        // Compares with < instead of subtracting, so UNKNOWN's Integer.MAX_VALUE cannot overflow;
        // BALANCE (0) sorts first.
        if (leftPriority == rightPriority) {
            return 0;
        } else if (leftPriority < rightPriority) {
            return -1;
        } else {
            return 1;
        }

    }
}
