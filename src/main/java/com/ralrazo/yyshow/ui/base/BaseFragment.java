/*
 * Gives subclass fragments a login gate that opens the login screen and reports false whenever no
 * usable user id is stored.
 */
package com.ralrazo.yyshow.ui.base;

import android.content.Intent;
import android.text.TextUtils;

import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.entity.User;
import com.ralrazo.yyshow.ui.LoginActivity;

import tech.telvelia.stonesdk.frag.StoneFragment;

public class BaseFragment extends StoneFragment {

    protected void login() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    protected boolean check() {
        DialectShowApplication.getInstance();
        User user = DialectShowApplication.getUser_2();
        // An id of "0" counts as logged out, just like a missing user or an empty id.
        if (user == null
            || TextUtils.isEmpty(user.getUser_id())
            || user.getUser_id().equals("0")) {
            login();
            return false;
        }
        return true;
    }
}
