/*
 * Immutable holder of one OAuth failure; its three fields are set only by the constructor and may
 * be null.
 */
package com.ralrazo.yyshow.sns.api;

/** An OAuth failure of {@link Sns}: error code, description and the URL it came from. */
public class SnsOauthError {
    public final String code;
    public final String description;
    public final String url;

    public SnsOauthError(String code, String description, String url) {
        this.code = code;
        this.description = description;
        this.url = url;
    }
}
