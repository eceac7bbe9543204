/*
 * Immutable: all three values are fixed at construction, so a cue shown differently needs a new
 * instance, while the wrapped SRTEntity stays changeable through its setters.
 */
package com.ralrazo.yyshow.entity;

/** 配音页显示的一条字幕；showType 1 不显示角色，2 显示角色 */
public class SRTSubtitleEntity {
    private final int showType;
    private final SRTEntity srtEntity;
    private final boolean isShowAnim;

    public SRTSubtitleEntity(int showType, SRTEntity srtEntity, boolean isShowAnim) {
        this.showType = showType;
        this.srtEntity = srtEntity;
        this.isShowAnim = isShowAnim;
    }

    public int getShowType() {
        return showType;
    }

    public SRTEntity getSrtEntity() {
        return srtEntity;
    }

    public boolean isShowAnim() {
        return isShowAnim;
    }
}
