/*
 * Wraps one page of detail records; unlike the record getters, getRechargeInfos returns null when
 * the list is absent.
 */
package com.jalrodex.TQR.accountcodelib.model.body;

import com.jalrodex.TQR.accountcodelib.model.info.RechargeAndWithdrawDetailInfo;
import java.util.List;

/**
 * 充值与提现明细一页
 */
public class RechargeAndWithdrawBody {
    private List<RechargeAndWithdrawDetailInfo> rechargeInfos;

    public List<RechargeAndWithdrawDetailInfo> getRechargeInfos() {
        return rechargeInfos;
    }
}
