/*
 * Balance-detail page; the list is returned as stored, so it is null if the reply lacks it.
 */
package com.belrifen.lib.model.body;

import com.belrifen.lib.model.info.BalanceDetailInfo;
import java.util.List;

/**
 * 余额明细（充值与退款）一页
 */
public class BalanceDetailBody {
    private List<BalanceDetailInfo> rechargeInfos;

    public List<BalanceDetailInfo> getRechargeInfos() {
        return rechargeInfos;
    }
}
