// SKELETON (issue 5): compile-only placeholder, replaced by that issue.
package com.ralrazo.yyshow.sns.api;

public class SnsOauthError {
    public SnsOauthError(String code, String description, String url) {}
}
