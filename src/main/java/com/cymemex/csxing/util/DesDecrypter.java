/*
 * Decrypts a Base64 string with Triple-DES in CBC mode and PKCS5 padding, using the UTF-8 bytes of
 * the given key and IV.
 */
package com.cymemex.csxing.util;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 功能：DES解密
 **/

public class DesDecrypter {
    /**
     * DES解密
     * @param data
     * @param ksDataTemp
     * @param iv
     * @return
     * @throws Exception
     */
    public static String decrypt3Des(String data,String ksDataTemp,String iv) throws Exception{
        // DESedeKeySpec needs at least 24 key bytes and uses the first 24. The IV must be 8 bytes,
        // or init throws.
        DESedeKeySpec ks = new DESedeKeySpec(ksDataTemp.getBytes("utf-8"));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey secretKey = secretKeyFactory.generateSecret(ks);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("utf-8"));
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
        byte[] decode = decodeBase64(data);
        byte[] dataBytes = cipher.doFinal(decode);
        return new String(dataBytes);
    }

    public static byte[] decodeBase64(String data) {
        return Base64.getDecoder().decode(data);
    }

}
