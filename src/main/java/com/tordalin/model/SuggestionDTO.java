/*
 * Carries the text of one feedback message in its single content field.
 */
package com.tordalin.model;

/**
 * 意见反馈
 */
public class SuggestionDTO {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "SuggestionDTO [content=" + content + "]";
    }
}
