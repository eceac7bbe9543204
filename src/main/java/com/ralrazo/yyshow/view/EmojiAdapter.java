/*
 * An ArrayAdapter over Emojicon items that inflates emojicon_item for each cell, reusing
 * convertView, and shows each item's emoji text.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralrazo.yyshow.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.emoji.Emojicon;

/** 表情面板一页的格子(emojicon 库自带的同名适配器不是 public) */
public class EmojiAdapter extends ArrayAdapter<Emojicon> {
    private final boolean useSystemDefault;

    public EmojiAdapter(Context context, Emojicon[] data, boolean useSystemDefault) {
        super(context, R.layout.emojicon_item, data);
        this.useSystemDefault = useSystemDefault;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with a null parent means the layout params of the XML root are not applied.
        View view = convertView != null ? convertView : View.inflate(getContext(), R.layout.emojicon_item, null);
        EmojiconTextView icon = (EmojiconTextView) view.findViewById(R.id.emojicon_icon);
        // Set on every bind, so recycled views always follow this adapter's setting.
        icon.setUseSystemDefault(useSystemDefault);
        icon.setText(getItem(position).getEmoji());
        return view;
    }
}
