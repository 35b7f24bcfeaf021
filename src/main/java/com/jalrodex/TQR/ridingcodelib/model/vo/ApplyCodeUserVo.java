package com.jalrodex.TQR.ridingcodelib.model.vo;

import com.jalrodex.TQR.accountcodelib.model.vo.UniversalVo;
import com.jalrodex.TQR.ridingcodelib.model.body.ApplyCodeUserBody;

/**
 * 申请二维码应答
 */
public class ApplyCodeUserVo extends UniversalVo<ApplyCodeUserBody> {
}
