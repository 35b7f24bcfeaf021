package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.OnlineCodeSingleBody;
import com.jalrodex.TQR.accountcodelib.model.vo.UniversalVo;

/**
 * 联机发码应答
 */
public class OnlineCodeSingleVo extends UniversalVo<OnlineCodeSingleBody> {
}
