package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.UpdateCardIssuerBody;
import com.jalrodex.TQR.accountcodelib.model.vo.UniversalVo;

/**
 * 更新发卡机构签名应答
 */
public class UpdateCardIssuerVo extends UniversalVo<UpdateCardIssuerBody> {
}
