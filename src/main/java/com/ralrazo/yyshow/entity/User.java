/*
 * token stays null until setToken or reflection fills it; all other profile data comes from
 * UserInfo.
 */
package com.ralrazo.yyshow.entity;

/**
 * The signed-in user: the profile of UserInfo plus the session token the server hands out at login.
 */
public class User extends UserInfo {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
