/*
 * Callback contract for an authorization flow: completion or cancel with a Bundle, a bare login
 * cancel, or an SnsOauthError.
 */
package com.ralrazo.yyshow.sns.api;

import android.os.Bundle;

/**
 * 授权回调函数
 * 
 */
public abstract interface SnsOauthListener
{
  public abstract void onAuthComplete(Bundle values);
  
  public abstract void onAuthCancel(Bundle values);
  
  public abstract void onAuthCancelLogin();
  
  public abstract void onAuthError(SnsOauthError error);
}
