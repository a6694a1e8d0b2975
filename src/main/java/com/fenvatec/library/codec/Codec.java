package com.fenvatec.library.codec;

/**
 * 数据编解码
 */

public interface Codec {


    /**
     * 返回加密功能是否支持
     * @return true or false
     */
    boolean isEnabled();

    /**
     * 接口是否需要加密
     */
    boolean shouldProcess(String url);

    /**
     * 加密字符窜
     * @return cipher text
     */
    String encode(String plainText) throws Exception;

    /**
     * 解密字符窜
     * @return plainText
     */
    String decode(String cipherText) throws Exception;

}
