/*
 * Hashes a string with MD5 and returns 32 lowercase hex digits, or an empty string if the digest
 * cannot be made.
 */
package com.zt.publicmodule.core.util;

import java.security.MessageDigest;

public class Md5Util {

    public static String md5(String string) {
        byte[] hash;
        try {
            // getBytes uses the platform default charset, so non-ASCII text hashes as encoded in
            // that charset.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        String md5 = bytesToHex(hash);
        return md5.toLowerCase();
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        int digital;
        for (int i = 0; i < bytes.length; i++)
        {
            digital = bytes[i];
            // Bytes are signed, so -1 becomes 255. Values below 16 get a leading zero to keep two
            // digits per byte, so 10 gives "0A".
            if (digital < 0) digital += 256;
            if (digital < 16) md5str.append("0");
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString().toUpperCase();
    }

}
