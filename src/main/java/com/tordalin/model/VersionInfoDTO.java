/*
 * Holds version details as four strings: a flag, a content text, a force-update marker and a URL.
 * No field is parsed or checked here, so callers decide what the flag and force-update values
 * mean. toString prints all four for logging.
 */
package com.tordalin.model;

/**
 * 版本信息
 *
 *
 */
public class VersionInfoDTO {
    private String flag;
    private String content;
    private String forceUpdate;
    private String url;

    public String getContent() {
        return content;
    }

    public String getFlag() {
        return flag;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "VersionInfoDTO [flag=" + flag + ", content=" + content +
            ", forceUpdate=" + forceUpdate + ", url=" + url + "]";
    }
}
