package com.belrifen.lib.model.vo;

import com.jalrodex.TQR.accountcodelib.model.vo.UniversalVo;

/**
 * 已绑定银行卡应答
 */
public class BankDetailVo extends UniversalVo<Object> {
}
