package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.ChannelInfoBody;
import com.jalrodex.TQR.accountcodelib.model.vo.UniversalVo;

/**
 * 支付渠道与代扣标志应答
 */
public class ChannelInfoVo extends UniversalVo<ChannelInfoBody> {
}
