/*
 * Encrypts request data and decrypts responses as a Codec for the HTTP layer. shouldProcess skips
 * any data containing an excluded URL fragment. encode turns plaintext into Base64 DES-CBC
 * ciphertext, optionally wrapped in a JSON object under m_param. decode reverses the Base64 and
 * cipher steps but does not unwrap JSON. The key and IV come from the native Encrypt library and
 * are read once per instance in the constructor.
 */
package com.talvara.natives;

import android.util.Base64;

import com.fenvatec.library.codec.Codec;

import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class DESSecurity implements Codec {
    static {
        // Runs at class initialization, before the constructor can call getEncKey or getEncVi; if
        // the library cannot be loaded, initialization of this class fails.
        System.loadLibrary("Encrypt");
    }

    /**
     * Fragments are matched with contains, so a fragment anywhere in the data exempts it.
     */
    private ArrayList<String> excludedUrls;

    private String desKey;
    private String desIv;

    /**
     * When true, encode returns a JSON object string rather than the bare Base64 text.
     */
    private boolean wrapJson = true;

    public DESSecurity(boolean wrapJson) {
        this.wrapJson = wrapJson;
        excludedUrls = new ArrayList<>();
        excludedUrls.add("api-store/index?site=store");
        excludedUrls.add("api-store/index?site=store");
        excludedUrls.add("api-store-community/index?site=storecommunity");
        excludedUrls.add("api-store-community/post-pic?site=storecommunity");
        excludedUrls.add("https://hitsanalytics.store.example/?");
        this.desKey = getEncKey();
        this.desIv = getEncVi();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean shouldProcess(String originalData) {
        // Null data or a null list means the data is processed.
        if (excludedUrls != null && originalData != null) {
            for (String excludedUrl : excludedUrls) {
                if (originalData.contains(excludedUrl)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String encode(String content) throws Exception {
        String encodeResult = encryptDes(content);
        if (wrapJson) {
            JSONObject object = new JSONObject();
            // For example, ciphertext text abc= becomes {"m_param":"abc="}.
            object.put("m_param", encodeResult);
            return object.toString();
        } else {
            return encodeResult;
        }
    }

    @Override
    public String decode(String originalData) throws Exception {
        return decryptDes(originalData);
    }

    private String encryptDes(String source) throws Exception {
        // getBytes uses the platform default charset; DES needs an 8-byte key and CBC an 8-byte
        // IV, otherwise init throws.
        IvParameterSpec iv = new IvParameterSpec(desIv.getBytes());
        SecretKeySpec key = new SecretKeySpec(desKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");
        //使用加密模式初始化密钥
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] doFinal = cipher.doFinal(source.getBytes());
        // NO_WRAP keeps the Base64 output on a single line with no line breaks.
        return new String(Base64.encode(doFinal, Base64.NO_WRAP), Charset.forName("UTF-8"));
    }

    private String decryptDes(String source) throws Exception {
        // Input must be NO_WRAP Base64 as produced by encryptDes; doFinal strips the padding and
        // throws if it does not check out.
        byte[] inBytes = Base64.decode(source, Base64.NO_WRAP);
        IvParameterSpec iv = new IvParameterSpec(desIv.getBytes());
        SecretKeySpec key = new SecretKeySpec(desKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");
        //使用解密模式初始化密钥
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        byte[] outBytes = cipher.doFinal(inBytes);
        // Uses the platform default charset, mirroring source.getBytes() in encryptDes.
        return new String(outBytes);
    }

    /**
     * Both natives are static so the constructor can call them; their values are fixed for an
     * instance once it is constructed.
     */
    public native static String getEncVi();

    public native static String getEncKey();
}
