/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS7 padding through the Bouncy
 * Castle provider, keyed by the bytes of the static key string. appDecrypt wraps decrypt for
 * Base64 text that has one wrapper character at each end and rebuilds the plaintext as JSON. main
 * runs an encrypt-decrypt round trip.
 */
package com.torsarex.app.frameworklib.net.encrypt;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class AES256Encryption {
public static final String KEY_ALGORITHM = "AES";
    public static final String CIPHER_ALGORITHM = "AES/ECB/PKCS7Padding";
    public static String key = "YOUR_32_BYTE_AES_KEY_PLACEHOLDR";

    /**
     * The key's byte length selects AES-128, -192 or -256 (16, 24 or 32 bytes); any other length
     * fails at cipher init.
     */
    public static Key toKey(byte[] key) throws Exception {
        return new SecretKeySpec(key, KEY_ALGORITHM);
    }

    /**
     * 加密
     */
    public static byte[] encrypt(byte[] data) throws Exception {
        Key k = toKey(key.getBytes());

        // addProvider returns -1 and changes nothing if the provider is already installed, so
        // repeated calls register it only once.
        Security.addProvider(new BouncyCastleProvider());
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM, "BC");
        cipher.init(Cipher.ENCRYPT_MODE, k);

        return cipher.doFinal(data);
    }

    /**
     * 解密
     */
    public static byte[] decrypt(byte[] data) throws Exception {
        Key k = toKey(key.getBytes());
        Security.addProvider(new BouncyCastleProvider());
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, k);
        return cipher.doFinal(data);
    }

    public static String appDecrypt(String data) throws Exception {
        // Spaces are turned back into '+', since form URL decoding turns Base64 '+' into spaces.
        // The condition holds for any text longer than three characters.
        if (data.contains("/") || data.length()>3) {
            if (data.contains(" ")) {
                data = data.replaceAll(" ", "+");
            }
        }
        // The first and last characters are dropped before Base64 decoding, and the plaintext,
        // which lacks outer braces, is wrapped in { }. A plaintext like main's
        // 'method':'getCode',... becomes {"method":"getCode",...} after the quote swap below.
        data = "{"+new String(AES256Encryption.decrypt(Base64Util.decode(data.substring(1, data.length() - 1))))+"}";
        if(data.contains("'")){
            data = data.replaceAll("'","\"");//单引号统一替换为双引号
        }
        return data;
    }
    public static void main(String[] args) throws UnsupportedEncodingException {
        //AES256加密

        //原文
        String plain = "'method':'getCode','userid':'','token':'','params':{'phone':'10000000000','type':'1'}";
        System.out.println("原文" + plain);
        System.out.println(key.length());

        try {
            //使用密钥加密
            byte[] data = encrypt(plain.getBytes());
            //把byte[]转换成String型
            String encryptString = Base64Util.encode(data);
            System.out.println("加密后的String:" + encryptString);
            data = Base64Util.decode(encryptString);
            //解密
            try {
                data = decrypt(data);
                System.out.println("解密后" + new String(data));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
