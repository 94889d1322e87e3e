package com.briverix.readingtea.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts a password for the server: RSA with PKCS#1 v1.5 padding under the server's public key,
 * sent as Base64. "RSA/ECB/PKCS1Padding" names the same cipher as "RSA/None/PKCS1Padding" (RSA
 * works on one block, the mode is only a name); Android accepts both names, plain Java only this one.
 */
public class EncryptUtil {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1bcGZ/n4lP2jtfL58xMB2fnxsR4TCAoDPiXtGjiIUxC80fHz9hH1d73R8RXTLF4bV9T/wj/FsNj8bE+XOrD19+6umtBfKADE2S0zEcrR9KYThMmXaBI0YM+9GWEX5y0TUlJRYt1O6vXUVPiCEM/fi5d7hPC8CCKcSiOyiYsHUqwIDAQAB";

    public static String encryptPassword(String plain) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("password encryption failed", e);
        }
    }
}
