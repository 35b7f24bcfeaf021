package com.jalrodex.TQR.ridingcodelib.model.vo;

import com.jalrodex.TQR.accountcodelib.model.vo.UniversalVo;
import com.jalrodex.TQR.ridingcodelib.model.body.ApplyECardBody;

/**
 * 电子卡应答
 */
public class ApplyECardVo extends UniversalVo<ApplyECardBody> {
}
