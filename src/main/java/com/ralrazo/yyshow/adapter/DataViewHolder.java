/*
 * Adds nothing to ViewHolderHelper and gives adapters a holder type of their own.
 */
package com.ralrazo.yyshow.adapter;

import android.view.View;

public class DataViewHolder extends ViewHolderHelper {

    public DataViewHolder(View convertView) {
        super(convertView);
    }
}
