/*
 * A read-only holder for an app version record: version, summary, download URL and a force-update
 * flag, all strings exposed through getters only.
 */
package com.ralrazo.yyshow.entity;

/**
 * 用户版本信息
 */
public class VersionInfo {

    private String version;
    private String summary;
    private String down_url;
    /**
     * The flag is a String, so a check must compare text such as "1", not the number 1.
     */
    private String force_update;//是否强制更新  0否  1是

    public String getVersion() {
        return version;
    }

    public String getSummary() {
        return summary;
    }

    public String getDown_url() {
        return down_url;
    }

    public String getForce_update() {
        return force_update;
    }

}
