/*
 * Computes its text on each setTime call by scanning the subtitle list in order. The scan stops at
 * the first entry that either covers the time or has its countdown running.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralrazo.yyshow.entity.SRTEntity;
import com.ralrazo.yyshow.entity.SRTSubtitleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 配音字幕：显示当前时刻的台词（showType 2 时带角色名）；长间隔（longbreaktime 以上）之后的一句，
 * 开始前的 longbreaktime 内显示倒数的圆点。
 */
public class DubbingSubtitleView extends TextView {
    /** 两句之间算作长间隔的时长(ms) */
    public static int longbreaktime = 3000;
    private List<SRTSubtitleEntity> subtitles = new ArrayList<SRTSubtitleEntity>();

    public DubbingSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSubtitles(List<SRTSubtitleEntity> subtitles) {
        this.subtitles = subtitles;
        setTime(0);
    }

    /** 显示 ms 时刻的字幕 */
    public void setTime(int ms) {
        String text = "";
        // Order matters: an earlier entry's countdown wins over a later entry, and an empty list
        // or no match shows "".
        for (SRTSubtitleEntity item : subtitles) {
            SRTEntity srt = item.getSrtEntity();
            // Both ends of the range are inclusive.
            if (ms >= srt.getStarttime() && ms <= srt.getEndtime()) {
                boolean showRole = item.getShowType() == 2 && srt.getRole() != null && !srt.getRole().equals("");
                text = (showRole ? srt.getRole() + "：" : "") + srt.getContent();
                break;
            }
            if (item.isShowAnim() && ms < srt.getStarttime() && ms >= srt.getStarttime() - longbreaktime) {
                // Shows one dot per started second left: 2500 ms before the start gives 2500/1000
                // + 1 = 3 dots, and 800 ms gives 1 dot; the min caps it at 3.
                text = "●●●".substring(0, Math.min(3, (srt.getStarttime() - ms) / 1000 + 1));
                break;
            }
        }
        setText(text);
    }
}
