// SKELETON (issue 10): compile-only placeholder, replaced by that issue.
package com.ralrazo.yyshow.util;

public class DesUtil {
    public static String Decrypt(String s) throws Exception { return s; }
}
