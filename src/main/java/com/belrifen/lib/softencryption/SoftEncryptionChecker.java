/*
 * Decides from values saved in SpStorage whether the stored ids, keys and card record allow
 * another use, returning a five-digit status string. checkStatus walks a fixed chain of checks and
 * the first failure decides the result. Only the success path decrements the stored count; several
 * failure paths wipe the whole store, the key material or the card record.
 */
package com.belrifen.lib.softencryption;

import android.content.Context;
import android.text.TextUtils;

import com.belrifen.lib.common.CodeUtils;
import com.belrifen.lib.common.SpStorage;

public class SoftEncryptionChecker {

    private final Context context;


    public SoftEncryptionChecker(Context context) {
        this.context = context;
    }

    /**
     * appId and appOrgCode must be non-null, since equals is called on them.
     */
    public String checkStatus(String appId, String appOrgCode) {
        long currentSecond = System.currentTimeMillis()/1000;
        String riseTime = (String)SpStorage.get("KEY_RISE_TIME", "", context);// 生效时间
        String effectiveTime = (String)SpStorage.get("KEY_EFFECTIVE_TIME", "", context);// 失效时间
        String publicKeyX = (String)SpStorage.get("USER_PUBLIC_KEY_X", "", context);
        String publicKeyY = (String)SpStorage.get("USER_PUBLIC_KEY_Y", "", context);
        String privateKeyStr = (String)SpStorage.get("USER_PRIVATE_KEY", "", context);
        String sm4Key = (String)SpStorage.get("USER_PRIVATE_KEY_SM4_KEY", "", context);
        String cardIssuingInfo = (String) SpStorage.get("CARD_ISSUING_INFO", "", context);
        String saveAppId = (String) SpStorage.get("APP_USER_ID", "", context);
        String codeUserId = (String) SpStorage.get("CODE_USER_ID", "", context);
        String saveAppOrgCode = (String) SpStorage.get("APP_ORG_CODE", "", context);
        String realNameState = (String) SpStorage.get("REAL_NAME_STATE", "0", context);
        // The defaults 0 and 0L fix the boxed types these casts unbox; a value stored under these
        // keys with another type would throw ClassCastException.
        int produceQRCount =  (int) SpStorage.get("PRODUCE_QR_COUNT", 0, context);

        //乘车码日期
        long qrRidingDate = (long) SpStorage.get("QR_RIDING_DATE", 0L, context);
        //用户id ,存的为空或者与当前用户不相同，清除数据
        if (appId.equals(saveAppId)) {
            if (!TextUtils.isEmpty(codeUserId)) {
                if (appOrgCode.equals(saveAppOrgCode)) {
                    //以上数据若有任意一项缺失，返回00005
                    if (!"".equals(riseTime) && !"".equals(effectiveTime)
                            && !"".equals(publicKeyX) && !"".equals(publicKeyY)
                            && !"".equals(privateKeyStr) && !"".equals(sm4Key)) {
                        if (CodeUtils.isBeforeTime(effectiveTime)) {
                            // An empty card record or one whose embedded expiry has passed fails
                            // here, and storage is left as it is.
                            if ("".equals(cardIssuingInfo) || !CodeUtils.isStillValid(cardIssuingInfo)) {
                                return "00017";
                            }
                            // Example: a stored riding date of 1000 and now 1003 give 3, not above
                            // 3, so "00014"; at 1004 the check passes. The default 0 always
                            // passes.
                            long secondDifference = currentSecond - qrRidingDate;
                            if (secondDifference > 3) {
                                if (produceQRCount > 0) {
                                    produceQRCount--;
                                    SpStorage.put("PRODUCE_QR_COUNT", produceQRCount, context);
                                    return "00000";
                                } else {
                                    // With the count used up the card record is cleared, so later
                                    // calls fail at the card check with "00017" until it is stored
                                    // again.
                                    SpStorage.put("CARD_ISSUING_INFO", "", context);
                                    return "00013";
                                }
                            } else {
                                return "00014";
                            }
                        } else {
                            // Expired key: all key material, both key times and the card record
                            // are wiped, while the user and org ids stay.
                            SpStorage.put("USER_PUBLIC_KEY_X", "", context);
                            SpStorage.put("USER_PUBLIC_KEY_Y", "", context);
                            SpStorage.put("USER_PRIVATE_KEY", "", context);
                            SpStorage.put("USER_PRIVATE_KEY_SM4_KEY", "", context);
                            SpStorage.put("USER_PRIVATE_KEY_SM4_KEY_CACHE", "", context);
                            SpStorage.put("KEY_EFFECTIVE_TIME", "", context);
                            SpStorage.put("KEY_RISE_TIME", "", context);
                            SpStorage.put("CARD_ISSUING_INFO", "", context);
                            return "00016";
                        }
                    } else {
                        SpStorage.put("CARD_ISSUING_INFO", "", context);
                        return "00005";
                    }
                } else {
                    // A different org code wipes the whole store, then re-stores both current ids;
                    // CODE_USER_ID is gone, so the next call stops at "00019" until it is saved
                    // again.
                    SpStorage.clear(context);
                    SpStorage.put("APP_USER_ID", appId, context);
                    SpStorage.put("APP_ORG_CODE", appOrgCode, context);
                    return "00010";
                }
            } else {
                return "00019";
            }
        } else {
            // A new or unknown user wipes everything and records only appId, so the next call with
            // the same appId also stops at "00019".
            SpStorage.clear(context);
            SpStorage.put("APP_USER_ID", appId, context);
            return "00004";
        }
    }

}
