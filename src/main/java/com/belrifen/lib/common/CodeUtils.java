/*
 * Static helpers with no shared state: reading and zero-padding the app key from manifest
 * meta-data, SM4 encryption and decryption of key material through Sm4Util, building a prefixed
 * payload, time and expiry checks, and looking up installed packages through PackageManager.
 */
package com.belrifen.lib.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belrifen.lib.crypto.Sm4Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class CodeUtils {

    /**
     * Gives 32 uppercase hexadecimal characters: the random UUID's text form with its four hyphens
     * removed.
     */
    public static String newUuid(){
        return UUID.randomUUID().toString().replace("-","").toUpperCase();
    }

    /**
     * Returns null when the package lookup throws NameNotFoundException, which is only passed to
     * Logger.
     */
    public static String getAppKey(Context mContext) {
        ApplicationInfo appInfo;
        try {
            appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Object object = appInfo.metaData.get("com.belrifen.v2.appkey");
            return padLeft(object.toString(), 8);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("CommonUtil.class", e);
        }
        return null;
    }

    /**
     * Prepends zeros until str reaches len characters, e.g. "123" with 8 gives "00000123"; a
     * string already len or longer is returned unchanged, never cut.
     */
    private static String padLeft(String str, int len) {
        StringBuffer temp = new StringBuffer();
        int availibity = str.length();
        if (availibity < len) {
            for (int i = availibity; i < len; i++) {
                temp.append('0');
            }
        }
        temp.append(str);
        return temp.toString();
    }

    public static String convert(String sm4Key, String input) {
        return Sm4Util.encrypt(sm4Key, input);
    }

    /**
     * Returns "" when either encryption gives null. The prefix is "02" when checkDigit of the
     * upper-cased encrypted key is "0", otherwise "03".
     */
    public static String buildPayload(String sm4Key, String sn, String privateKeyStr) {
        String encryptedSn = Sm4Util.encrypt(sm4Key, sn);
        String encryptedprivateKeyStr= Sm4Util.encrypt(sm4Key,privateKeyStr);
        if(encryptedSn != null && encryptedprivateKeyStr !=null){
            encryptedprivateKeyStr=encryptedprivateKeyStr.toUpperCase();
            String checkBit = "0".equals(checkDigit(encryptedprivateKeyStr)) ? "02" : "03";
            return checkBit+encryptedSn + encryptedprivateKeyStr;
        }
        return "";
    }



    /**
     * Uses only the last hex character: prefixes "0", converts the two-character hex through
     * ByteUtils to binary text and returns that text's last digit.
     */
    private static String checkDigit(String hex) {
        // check digit derived from the last character
        String hexString = "0"+hex.substring(hex.length() - 1, hex.length());
        String binary = ByteUtils.toRadix(ByteUtils.hexToDecimal(hexString),2);
        return binary.substring(binary.length() - 1, binary.length());
    }

    /**
     * effectiveTime must be a decimal epoch time in milliseconds, since it is compared to
     * currentTimeMillis; non-numeric text makes Long.parseLong throw NumberFormatException.
     */
    public static boolean isBeforeTime(String effectiveTime){
        long time = System.currentTimeMillis();
        return time < Long.parseLong(effectiveTime) ;
    }

    /**
     * Gives 14 digits in yyyyMMddHHmmss order, in the device's default time zone.
     */
    public static String getTimestamp(){
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sf.format(new Date());
    }

    /**
     * Decrypts the user's private key (hex) with the SM4 protect key; "" when either is missing or
     * the key does not fit.
     */
    public static String decryptPrivateKey(String sm4Key, String privateKey) {
        return sm4Decrypt(sm4Key, privateKey);
    }

    /**
     * Decrypts the public key halves X and Y and gives the uncompressed point "04" + X + Y, or ""
     * when either half cannot be decrypted.
     */
    public static String decryptPublicKey(String sm4Key, String publicKeyX, String publicKeyY) {
        String x = sm4Decrypt(sm4Key, publicKeyX);
        String y = sm4Decrypt(sm4Key, publicKeyY);
        return x.isEmpty() || y.isEmpty() ? "" : "04" + x + y;
    }

    /**
     * Null or empty key or data, and a null result from Sm4Util, all become "" so callers only
     * test isEmpty.
     */
    private static String sm4Decrypt(String sm4Key, String data) {
        if (sm4Key == null || sm4Key.isEmpty() || data == null || data.isEmpty()) {
            return "";
        }
        String plain = Sm4Util.decrypt(sm4Key, data);
        return plain == null ? "" : plain;
    }

    public static boolean isWeChatInstalled(Context context) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) return true;
            }
        }
        return false;
    }

    /**
     * The expiry is compared in seconds, unlike isBeforeTime, which works in milliseconds.
     */
    public static boolean isStillValid(String cardIssuingInfo) {
        return parseExpiry(cardIssuingInfo) > System.currentTimeMillis() / 1000;
    }

    /**
     * Reads the eight characters at offsets 376 to 383, passes them to ByteUtils.convertRadix with
     * 16 and 0 and parses the result as a long; shorter input throws
     * StringIndexOutOfBoundsException.
     */
    private static long parseExpiry(String issuingInfo) {
        String expiry = issuingInfo.substring(376, 384);
        return Long.parseLong(ByteUtils.convertRadix(expiry, 16, 0));
    }

    /**
     * An absent package makes getPackageInfo throw, which the catch maps to false.
     */
    public static boolean isCmbInstalled(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("cmb.pb", 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        return packageInfo != null;
    }
}
