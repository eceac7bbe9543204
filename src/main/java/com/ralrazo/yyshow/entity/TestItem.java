/*
 * Holds a single image URL, exposed through a getter only.
 */
package com.ralrazo.yyshow.entity;

public class TestItem {
    private String img_url;

    public String getImg_url() {
        return img_url;
    }
}
