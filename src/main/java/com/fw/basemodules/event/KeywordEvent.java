/*
 * Plain message object holding one keyword string; it has no behavior.
 */
package com.fw.basemodules.event;

public class KeywordEvent {
    public String keyword;

    public KeywordEvent(String keyword) {
        this.keyword = keyword;
    }
}
