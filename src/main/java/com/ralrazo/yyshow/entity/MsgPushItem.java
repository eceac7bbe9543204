/*
 * One push switch of the settings screen; Serializable with a fixed serialVersionUID, so it can be
 * put in an Intent or Bundle, and enabled and x may change after loading.
 */
package com.ralrazo.yyshow.entity;

import java.io.Serializable;

/** 一类消息推送的开关：enabled 0 开 1 关；x 为它在设置页中的位置 */
public class MsgPushItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private int type;
    private int enabled;
    private int x;

    public int getType() {
        return type;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }
}
