package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.BalanceDetailBody;
import com.jalrodex.TQR.accountcodelib.model.vo.UniversalVo;

/**
 * 余额明细应答
 */
public class BalanceDetailVo extends UniversalVo<BalanceDetailBody> {
}
