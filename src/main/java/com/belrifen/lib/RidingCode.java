/*
 * Provides the entry point for a riding-code SDK as one shared instance that keeps the first
 * Context it was given. Each "SignBodyData" method validates user fields and resets the SpStorage
 * cache when the user or org code changes. It then asks RidingCodeService to build the data that
 * the matching request expects. The request methods take the signed JSON parameters, signature and
 * public key, check them and network availability, and pass them with the listener to
 * RidingCodeService. The real-name, key and card-issuer requests can answer from cached entries
 * instead of the network, and code generation first needs SoftEncryptionChecker to return "00000".
 */
package com.belrifen.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.belrifen.lib.exception.ListenerException;
import com.belrifen.lib.common.CodeUtils;
import com.belrifen.lib.utils.FormatUtils;
import com.belrifen.lib.util.ParamUtils;
import com.belrifen.lib.common.SpStorage;
import com.belrifen.lib.utils.ValidatorUtils;
import com.belrifen.lib.gateway.RidingCodeService;
import com.belrifen.lib.model.info.GCUserInfo;
import com.belrifen.lib.model.info.ResultDataInfo;
import com.belrifen.lib.model.info.ResultRidingCode;
import com.belrifen.lib.softencryption.ResultBuilder;
import com.belrifen.lib.softencryption.SoftEncryptionChecker;
import com.belrifen.lib.softencryption.SoftSigner;

import com.zt.publicmodule.core.util.NetworkUtil;

import java.util.HashMap;

public class RidingCode {
    /**
     * The static instance holds the Context from the first getInstance call for the life of the
     * process, which is why the lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static RidingCode instance;
    /**
     * Used for every SpStorage read and write and every network check in this class.
     */
    private final Context context;
    private final RidingCodeService remote;
    private final SoftEncryptionChecker checker;
    private final ResultBuilder resultBuilder;
    /**
     * Read once in the constructor through CodeUtils and passed into each build*SignData call on
     * RidingCodeService.
     */
    private final String appKey;

    private RidingCode(Context context) {
        this.context = context;
        appKey = CodeUtils.getAppKey(this.context);
        remote = new RidingCodeService(this.context);
        checker = new SoftEncryptionChecker(this.context);
        resultBuilder = new ResultBuilder();
    }

    /**
     * Lazily creates the instance under the class lock; later calls ignore their context argument,
     * so the instance keeps the first Context it received.
     */
    public static synchronized RidingCode getInstance(final Context context){
        if(instance == null) {
            instance = new RidingCode(context);
        }
        return instance;
    }

    /**
     * Clears all SpStorage entries for this context, including the cached user id, org code,
     * real-name fields and key data that the methods below read.
     */
    public void cleanCache(){SpStorage.clear(context);}

    /**
     * 实名认证待签名的数据
     * @param codeUserId 用户id
     * @param custName 用户姓名
     * @param custPhone 用户手机号
     * @param bankCardNo 用户银行卡号
     * @param idNumber 用户证件号
     * @return 返回待签名的数据
     */
    public ResultDataInfo realNameSignBodyData(String codeUserId, String custName, String idNumber, String bankCardNo, String custPhone){

        // codeUserId, custName and idNumber are required; a name longer than 25 characters or an
        // id failing ValidatorUtils.isIdNumber is also rejected with 00011, while phone and bank
        // card stay optional.
        if(TextUtils.isEmpty(codeUserId) || TextUtils.isEmpty(custName) || TextUtils.isEmpty(idNumber)
            || custName.length()> 25 || !ValidatorUtils.isIdNumber(idNumber)
        ){
            return resultBuilder.fail("00011","传入参数不合法");
        }

        // Cache ownership: if the stored APP_USER_ID is "u1" and this call passes "u2", the whole
        // cache is cleared before "u2" is stored, so cached real-name or key data of the previous
        // user is never reused.
        String oldUserId = (String)SpStorage.get("APP_USER_ID","",context);
        if(!codeUserId.equals(oldUserId)){
            SpStorage.clear(context);
            SpStorage.put("APP_USER_ID",codeUserId,context);
        }


        String userPhone = "";
        // A phone is passed through only when it is empty or passes FormatUtils.isPhone; a
        // malformed value such as "123" is not rejected but replaced by "", so the request goes on
        // without it.
        if(TextUtils.isEmpty(custPhone) || FormatUtils.isPhone(custPhone)){
            userPhone = custPhone;
        }

        String bankCardNumber = "";
        // Same rule as the phone: an empty or well-formed card number is kept and any other value
        // becomes "".
        if(TextUtils.isEmpty(bankCardNo) || FormatUtils.isBankCardNo(bankCardNo)){
            bankCardNumber = bankCardNo;
        }

        return remote.buildRealNameSignData(codeUserId,this.appKey,custName,userPhone,bankCardNumber,idNumber);
    }


    /**
     * 查询实名信息，已实名时直接返回本地缓存的信息
     * @param signParamData 请求参数
     * @param signature 签名
     * @param publicKey 验签公钥
     * @param listener 回调对象
     *
     * 返回值:
     * state 1：已实名
     * custName 姓名
     * idNumber 证件号
     * idType 证件类型
     * bankCardNo 银行卡号
     * custPhone 电话
     */
    public void realNameData(String signParamData,String signature, String publicKey, OnRidingCodeListener listener){
        // With a null listener there is nowhere to report, so the exception is created and caught
        // only to print its stack trace and the method returns with no callback.
        if(listener == null){
            try {
                throw new ListenerException("listener 监听器传入为空");
            } catch (ListenerException e) {
                e.printStackTrace();
                return;
            }
        }

        // signParamData is parsed as a map of request parameters; a parse that returns null is
        // reported as invalid input.
        HashMap<String,String> map = ParamUtils.fromJson(signParamData, HashMap.class);
        // The JSON is parsed before this check, and all three strings plus a non-null map are
        // required; any failure is reported through the listener as 00011.
        if (TextUtils.isEmpty(signParamData) || TextUtils.isEmpty(signature)
                || TextUtils.isEmpty(publicKey) || map == null){
            listener.onFail("00011","传入参数不合法");
            return;
        }

        // A cached state of "1" short-circuits the call: GCUserInfo is filled from the cached
        // CODE_USER_ID and REAL_* entries and success is reported with no network use, so map,
        // signature and publicKey go unused on this path.
        String state = (String)SpStorage.get("REAL_NAME_STATE","",context);
        if("1".equals(state)){
            GCUserInfo userInfo = new GCUserInfo();
            userInfo.setCodeUserId((String)SpStorage.get("CODE_USER_ID","",context));
            userInfo.setCustName((String)SpStorage.get("REAL_CUST_NAME","",context));
            userInfo.setCustPhone((String)SpStorage.get("REAL_CUST_PHONE","",context));
            userInfo.setBankCardNo((String)SpStorage.get("REAL_BANK_CARD_NO","",context));
            userInfo.setIdType((String)SpStorage.get("REAL_ID_TYPE","",context));
            userInfo.setIdNumber((String)SpStorage.get("REAL_ID_NUMBER","",context));
            userInfo.setState((String)SpStorage.get("REAL_NAME_STATE","",context));
            listener.onSuccess("00000","实名成功",userInfo);
            return;
        }else {
            // Without a network the call fails at once with 00001; nothing is queued for later.
            if (NetworkUtil.isNetworkAvailable(context)) {
                remote.realName(map, signature, publicKey, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * 查询用户信息
     * @param signParamData 请求参数
     * @param signature 签名
     * @param publicKey 验签公钥
     * @param listener 回调对象
     */
    public void getUserInfo(String signParamData,String signature,String publicKey, OnRidingCodeListener listener){

        if(listener == null){
            try {
                throw new ListenerException("listener 监听器传入为空");
            } catch (ListenerException e) {
                e.printStackTrace();
                return;
            }
        }

        HashMap<String,String> map = ParamUtils.fromJson(signParamData, HashMap.class);
        // Same input validation as realNameData.
        if (TextUtils.isEmpty(signParamData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(publicKey) || map == null){
            listener.onFail("00011","传入参数不合法");
            return;
        }

        // Unlike realNameData there is no cached shortcut; every valid call goes to the network.
        if(NetworkUtil.isNetworkAvailable(context)){
            remote.queryRealName(map,signature,publicKey,listener);
        }else {
            listener.onFail("00001", "无可用网络");
        }

    }

    /**
     * 查询用户信息待签名的数据
     * @param codeUserId 用户标识
     * @return result
     */
    public ResultDataInfo getUserInfoSignBodyData(String codeUserId){
        // Only codeUserId is needed here; the cache reset below follows the same ownership rule as
        // realNameSignBodyData.
        if(TextUtils.isEmpty(codeUserId)){
            return resultBuilder.fail("00011","传入参数不合法");
        }

        String oldUserId = (String)SpStorage.get("APP_USER_ID","",context);
        if(!codeUserId.equals(oldUserId)){
            SpStorage.clear(context);
            SpStorage.put("APP_USER_ID",codeUserId,context);
        }

        return remote.buildQueryRealNameSignData(codeUserId,this.appKey);
    }

    /**
     * 开卡
     * @param signParamData 请求参数
     * @param signature 签名
     * @param publicKey 验签公钥
     * @param listener 回调对象
     */
    public void openTcard(String signParamData,String signature,String publicKey,  OnRidingCodeListener listener){

        if(listener == null){
            try {
                throw new ListenerException("listener 监听器传入为空");
            } catch (ListenerException e) {
                e.printStackTrace();
                return;
            }
        }

        HashMap<String, String> map = ParamUtils.fromJson(signParamData, HashMap.class);
        if (TextUtils.isEmpty(signParamData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(publicKey) || map == null){
            listener.onFail("00011","传入参数不合法");
            return;
        }

        if(NetworkUtil.isNetworkAvailable(context)){
            remote.openTcard(map,signature,publicKey,listener);
        }else {
            listener.onFail("00001","无可用网络");
        }

    }

    /**
     * 开卡待签名的数据
     * @param codeUserId 用户标识
     * @param orgCode 机构标识
     * @return result
     */
    public ResultDataInfo getOpenTcardSignBodyData(String codeUserId,String orgCode){

        // orgCode is required but, unlike getOnlineCodeSingleBodyData, it takes no part in the
        // ownership check below; only a change of user clears the cache.
        if(TextUtils.isEmpty(codeUserId) || TextUtils.isEmpty(orgCode)){
            return resultBuilder.fail("00011","传入参数不合法");
        }

        String oldUserId = (String)SpStorage.get("APP_USER_ID","",context);
        if(!codeUserId.equals(oldUserId)){
            SpStorage.clear(context);
            SpStorage.put("APP_USER_ID",codeUserId,context);
        }

        return remote.buildOpenTcardSignData(codeUserId,this.appKey,orgCode);
    }

    /**
     * 注册
     * @param signParamData 请求参数
     * @param signature 签名
     * @param publicKey 验签公钥
     * @param listener 回调对象
     */
    public void registerBelriFen(String signParamData,String signature,String publicKey,OnRidingCodeListener listener){

        if(listener == null){
            try {
                throw new ListenerException("listener 监听器传入为空");
            } catch (ListenerException e) {
                e.printStackTrace();
                return;
            }
        }

        HashMap<String,String> map = ParamUtils.fromJson(signParamData, HashMap.class);
        if (TextUtils.isEmpty(signParamData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(publicKey) || map == null){
            listener.onFail("00011","传入参数不合法");
            return;
        }

        String oldUserId = (String)SpStorage.get("APP_USER_ID","",context);
        // No cache reset happens here; registerBelriFenSignBodyData performs it when the data to
        // sign is built.
        if(NetworkUtil.isNetworkAvailable(context)){
            remote.register(map,signature,publicKey,listener);
        }else {
            listener.onFail("00001","无可用网络");
        }
    }

    /**
     * 注册待签名的数据
     * @param codeUserId 用户标识
     * @return result
     */
    public ResultDataInfo registerBelriFenSignBodyData(String codeUserId){
        if(TextUtils.isEmpty(codeUserId)){
            return resultBuilder.fail("00011","传入参数不合法");
        }

        String oldUserId = (String)SpStorage.get("APP_USER_ID","",context);
        if(!codeUserId.equals(oldUserId)){
            SpStorage.clear(context);
            SpStorage.put("APP_USER_ID",codeUserId,context);
        }

        return remote.buildRegisterSignData(codeUserId,this.appKey);
    }

    /**
     * 获取在线码
     * @param signParamData 请求参数
     * @param signature 签名
     * @param publicKey 验签公钥
     * @param listener 回调
     */
    public void getOnlineCodeSingle(String signParamData, String signature, String publicKey, OnRidingCodeListener listener){

        if(listener == null){
            try {
                throw new ListenerException("listener 监听器传入为空");
            } catch (ListenerException e) {
                e.printStackTrace();
                return;
            }
        }

        HashMap<String,String> map = ParamUtils.fromJson(signParamData, HashMap.class);
        if (TextUtils.isEmpty(signParamData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(publicKey) || map == null){
            listener.onFail("00011","传入参数不合法");
            return;
        }

        if(NetworkUtil.isNetworkAvailable(context)){
            remote.onlineCode(map,signature,publicKey,listener);
        }else {
            listener.onFail("00001","无可用网络");
        }

    }

    /**
     * Builds the data for getOnlineCodeSingle; both identifiers are required and both are stored
     * as cache owners.
     */
    public ResultDataInfo getOnlineCodeSingleBodyData(String codeUserId,String orgCode){
        if(TextUtils.isEmpty(codeUserId) || TextUtils.isEmpty(orgCode)){
            return resultBuilder.fail("00011","传入参数不合法");
        }

        String oldUserId = (String)SpStorage.get("APP_USER_ID","",context);
        String oldOrgCode = (String)SpStorage.get("APP_ORG_CODE","",context);
        // The cache survives only when both stored values match; stored u1/orgA with a call of
        // u1/orgB clears everything and stores u1/orgB.
        if(!(codeUserId.equals(oldUserId) && orgCode.equals(oldOrgCode))){
            SpStorage.clear(context);
            SpStorage.put("APP_USER_ID",codeUserId,context);
            SpStorage.put("APP_ORG_CODE",orgCode,context);
        }

        return remote.buildOnlineCodeSignData(codeUserId,this.appKey,orgCode);
    }

    /**
     * sign 方法用来对数据进行签名
     * @param data 数据
     * @param privateKey 私钥
     * @return 签名结果
     */
    public String sign(String data, String privateKey){
        // A new SoftSigner is made per call and no SpStorage state is read or written; the result
        // is whatever signData returns.
        SoftSigner softSigner = new SoftSigner();
        return softSigner.signData(data,privateKey);
    }

    /**
     * 更新密钥的接口请求，本地密钥仍有效时直接返回成功
     * @param signParamData 请求参数
     * @param signature 签名
     * @param publicKey 验签公钥
     * @param listener 回调接口
     */
    public void updateKeyData(String signParamData,String signature,String publicKey,OnRidingCodeListener listener){
        if(listener == null){
            try {
                throw new ListenerException("listener 监听器传入为空");
            } catch (ListenerException e) {
                e.printStackTrace();
                return;
            }
        }

        HashMap<String,String> map = ParamUtils.fromJson(signParamData, HashMap.class);
        if (TextUtils.isEmpty(signParamData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(publicKey) || map == null){
            listener.onFail("00011","传入参数不合法");
            return;
        }

        // All five cached key entries are read so the check below can decide whether the local key
        // set is complete and current.
        String oldEffectiveTime = (String)SpStorage.get("KEY_EFFECTIVE_TIME","",context);
        String oldUserPublicKeyX = (String)SpStorage.get("USER_PUBLIC_KEY_X","",context);
        String oldUserPublicKeyY = (String)SpStorage.get("USER_PUBLIC_KEY_Y","",context);
        String oldUserPrivateKey = (String)SpStorage.get("USER_PRIVATE_KEY","",context);
        String oldUserPrivateKeySm4Key = (String)SpStorage.get("USER_PRIVATE_KEY_SM4_KEY","",context);


        // A network update is needed if any entry is empty or CodeUtils.isBeforeTime returns false
        // for the stored effective time; only a complete set with isBeforeTime true is answered
        // locally.
        if(
                TextUtils.isEmpty(oldEffectiveTime)
                        || TextUtils.isEmpty(oldUserPublicKeyX)
                        || TextUtils.isEmpty(oldUserPublicKeyY)
                        || TextUtils.isEmpty(oldUserPrivateKey)
                        || TextUtils.isEmpty(oldUserPrivateKeySm4Key)
                        || !CodeUtils.isBeforeTime(oldEffectiveTime)
        ){
            if(NetworkUtil.isNetworkAvailable(context)){
                remote.updateKey(map,signature,publicKey,listener);
            }else {
                listener.onFail("00001","无可用网络");
            }
        }else {
            // The local success payload is a fixed message, not the cached key data.
            listener.onSuccess("00000","更新密钥成功","Update key success!");
        }
    }

    /**
     * 更新密钥的签名请求
     * @param codeUserId 用户标识
     * @param orgCode 机构标识
     * @param keyData 密钥
     * @return 待签名的数据
     */
    public ResultDataInfo updateKeySignBodyData(String codeUserId,String orgCode,String keyData){
        if(TextUtils.isEmpty(codeUserId) || TextUtils.isEmpty(orgCode) || TextUtils.isEmpty(keyData)){
            return resultBuilder.fail("00011","传入参数不合法");
        }

        String oldUserId = (String)SpStorage.get("APP_USER_ID","",context);
        String oldOrgCode = (String)SpStorage.get("APP_ORG_CODE","",context);
        // Same ownership rule as getOnlineCodeSingleBodyData: a change of either user id or org
        // code clears the cache and stores both new values.
        if(!codeUserId.equals(oldUserId) || !orgCode.equals(oldOrgCode)){
            SpStorage.clear(context);
            SpStorage.put("APP_USER_ID",codeUserId,context);
            SpStorage.put("APP_ORG_CODE",orgCode,context);
        }

        return remote.buildUpdateKeySignData(codeUserId,this.appKey,orgCode,keyData);
    }

    /**
     * 更新发卡机构的数据，本地发卡机构信息仍有效时直接返回成功
     * @param signParamData 请求参数
     * @param signature 签名
     * @param publicKey 验签公钥
     * @param listener 回调对象
     */
    public void updateCardIssuerData(String signParamData,String signature,String publicKey,OnRidingCodeListener listener){

        if(listener == null){
            try {
                throw new ListenerException("listener 监听器传入为空");
            } catch (ListenerException e) {
                e.printStackTrace();
                return;
            }
        }

        HashMap<String,String> map = ParamUtils.fromJson(signParamData, HashMap.class);
        if (TextUtils.isEmpty(signParamData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(publicKey) || map == null){
            listener.onFail("00011","传入参数不合法");
            return;
        }

        String oldCardIssuingInfo = (String)SpStorage.get("CARD_ISSUING_INFO","",context);
        // The cached CARD_ISSUING_INFO is reused only when it is non-empty and
        // CodeUtils.isStillValid accepts it; otherwise the request goes to the network or fails
        // offline with 00001.
        if(TextUtils.isEmpty(oldCardIssuingInfo) || !CodeUtils.isStillValid(oldCardIssuingInfo)){
            if(NetworkUtil.isNetworkAvailable(context)){
                remote.updateCardIssuer(map,signature,publicKey,listener);
            }else {
                listener.onFail("00001","无可用网络");
            }
        }else {
            listener.onSuccess("00000","更新发卡机构签名信息成功","Update sign success!");
        }
    }

    /**
     * 更新发卡机构的数据的签名请求，空的可选参数按空字符串处理
     * @param codeUserId 用户标识
     * @param orgCode 机构标识
     * @return 待签名的数据
     */
    public ResultDataInfo updateCardIssuerSignBodyData(String codeUserId, String orgCode, String servicesType, String bankCode,
                                                       String bankProvinceCode, String bankCityCode, String bandBranchCode, String bankReserved,
                                                       String codeType){

        // The optional fields are normalised to "" first, so the length checks below never see
        // null and the build call gets "" for every absent value.
        if(TextUtils.isEmpty(bankProvinceCode)){
            bankProvinceCode = "";
        }

        if(TextUtils.isEmpty(bankCityCode)){
            bankCityCode = "";
        }

        if(TextUtils.isEmpty(bandBranchCode)){
            bandBranchCode = "";
        }

        if(TextUtils.isEmpty(bankReserved)){
            bankReserved = "";
        }

        if(TextUtils.isEmpty(codeType)){
            codeType = "";
        }

        if(TextUtils.isEmpty(bankCode)){
            bankCode = "";
        }

        if(TextUtils.isEmpty(servicesType)){
            servicesType = "";
        }

        // Length limits are bankCode 64, bankProvinceCode 32, bankCityCode 8 and bandBranchCode 8,
        // while servicesType, bankReserved and codeType have none here; for example a 9-character
        // bankCityCode "123456789" fails with 00011.
        if(TextUtils.isEmpty(codeUserId) || TextUtils.isEmpty(orgCode) || bankCode.length()> 64 || bankProvinceCode.length()>32 || bankCityCode.length() > 8 || bandBranchCode.length() > 8){
            return resultBuilder.fail("00011","传入参数不合法");
        }

        String oldUserId = (String)SpStorage.get("APP_USER_ID","",context);
        String oldOrgCode = (String)SpStorage.get("APP_ORG_CODE","",context);
        // orgCode is stored under APP_ORG_CODE and takes part in the cache-ownership check.
        if(!codeUserId.equals(oldUserId) || !orgCode.equals(oldOrgCode)){
            SpStorage.clear(context);
            SpStorage.put("APP_USER_ID",codeUserId,context);
            SpStorage.put("APP_ORG_CODE",orgCode,context);
        }

        return remote.buildUpdateCardIssuerSignData(codeUserId,this.appKey,orgCode,servicesType,bankCode,bankProvinceCode,bankCityCode,bandBranchCode,bankReserved,codeType);
    }

    // ================================ 生码接口 ====================================

    /**
     * 生码
     * @param codeUserId 用户标识
     * @param codeReserved 保留域
     * @return 生码结果
     */
    public ResultRidingCode riseRidingCode(String codeUserId, String codeReserved){

        // The result is filled here only on the failure paths; on success the object comes from
        // RidingCodeService instead.
        ResultRidingCode ridingCode = new ResultRidingCode();
        // Unlike riseRidingCodeEX, codeReserved is required here.
        if(TextUtils.isEmpty(codeUserId) || TextUtils.isEmpty(codeReserved)){
            ridingCode.setResultCode("00011");
            ridingCode.setResultMsg("传入参数不合法");
            ridingCode.setRidingCode("");
            return ridingCode;
        }

        // checkStatus yields "00000" when generation may proceed; any other code is copied into
        // the result so the caller sees the checker's reason behind a generic message.
        String validate = checker.checkStatus(codeUserId,codeReserved);
        if(!"00000".equals(validate)){
            ridingCode.setResultCode(validate);
            ridingCode.setResultMsg("生码失败！");
            ridingCode.setRidingCode("");
            return ridingCode;
        }else {
            return remote.generateRidingCode();
        }

    }


    /**
     * 使用离线码数据生码
     * @param codeUserId 用户标识
     * @param codeReserved 保留域
     * @param encryptOfflineElement 离线码数据，64个HEX字符
     * @return 生码结果
     */

    public ResultRidingCode riseRidingCodeEX(String codeUserId,String codeReserved,String encryptOfflineElement){

        ResultRidingCode ridingCode = new ResultRidingCode();
        // The offline element must be exactly 64 characters and pass FormatUtils.isHex;
        // codeReserved is not checked here but is still handed to checkStatus.
        if(TextUtils.isEmpty(codeUserId) || encryptOfflineElement.length()!=64 || !FormatUtils.isHex(encryptOfflineElement)){
            ridingCode.setResultCode("00011");
            ridingCode.setResultMsg("传入参数不合法");
            ridingCode.setRidingCode("");
            return ridingCode;
        }

        String validate = checker.checkStatus(codeUserId,codeReserved);
        if(!"00000".equals(validate)){
            ridingCode.setResultCode(validate);
            ridingCode.setResultMsg("验证生码数据无效，生码失败！");
            ridingCode.setRidingCode("");
            return ridingCode;
        }else {
            // The validated element is passed on unchanged to build the code from offline data.
            return remote.generateRidingCodeWithData(encryptOfflineElement);
        }

    }
}
