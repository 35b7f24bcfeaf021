/*
 * Holds one channel id, read back as an empty string when absent.
 */
package com.jalrodex.TQR.accountcodelib.model.body;

/**
 * 提现渠道
 */
public class GetChannelIdInformationBody {
    private String channelId;

    public String getChannelId() {
        return channelId == null ? "" : channelId;
    }
}
