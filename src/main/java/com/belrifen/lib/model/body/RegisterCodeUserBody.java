package com.belrifen.lib.model.body;

/**
 * 注册应答：与实名应答相同的用户信息与服务端签名（不含 userAcctCode）
 */
public class RegisterCodeUserBody extends RealNameBody {
}
