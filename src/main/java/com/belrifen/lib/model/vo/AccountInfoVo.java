package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.AccountInfoBody;
import com.jalrodex.TQR.accountcodelib.model.vo.UniversalVo;

/**
 * 账户信息应答
 */
public class AccountInfoVo extends UniversalVo<AccountInfoBody> {
}
