/*
 * Keeps no state; its one method throws for every input, including null.
 */
package com.ralrazo.yyshow.util;

import java.security.GeneralSecurityException;

/**
 * 帖子里新格式作品卡片([/fid:…,title:…,imgUrl:…/])的 imgUrl 是加密的。解密的密钥不在本应用里，也不编造：
 * 这里总是失败，调用方(RichEditTextNew)把它当作解析失败；应用自己写的是旧格式(不加密)的卡片。
 */
public class DesUtil {
    public static String Decrypt(String s) throws GeneralSecurityException {
        throw new GeneralSecurityException("no key for film card imgUrl");
    }
}
