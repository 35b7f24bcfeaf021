package com.belrifen.lib.model.vo;

import com.jalrodex.TQR.accountcodelib.model.vo.UniversalVo;

/**
 * body 为字符串的通用应答
 */
public class CommonVo extends UniversalVo<String> {
}
