// Stand-in for the RSA helper library (com.crypto.rsa), which no registry serves: only the member
// the app calls. It encrypts with the JDK's RSA and no padding, as Android's plain "RSA" cipher
// does, so one input always gives the same ciphertext.
package com.crypto.rsa;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCipher {

    public static byte[] encryptByPublicKey(byte[] data, String base64PublicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
