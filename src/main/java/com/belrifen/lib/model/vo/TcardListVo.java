package com.belrifen.lib.model.vo;

import com.jalrodex.TQR.accountcodelib.model.vo.UniversalVo;

/**
 * 交通卡列表应答
 */
public class TcardListVo extends UniversalVo<Object> {
}
