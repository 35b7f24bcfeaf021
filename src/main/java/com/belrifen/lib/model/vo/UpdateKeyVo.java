package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.UpdateKeyBody;
import com.jalrodex.TQR.accountcodelib.model.vo.UniversalVo;

/**
 * 更新用户密钥应答
 */
public class UpdateKeyVo extends UniversalVo<UpdateKeyBody> {
}
