package com.core.dream_sakura.config;

/**
 * A player's identity record: nickname, title and its colour, and the skin target. Empty strings
 * mean unset.
 */
public class PlayerTitleData {
    public String customNickname = "";
    public String customTitle = "";
    public String customTitleColor = "";
    public String huanpiTargetName = "";

    /**
     * Only the title and the skin target have checks. Callers test an empty nickname directly.
     */
    public boolean hasTitle() {
        return !customTitle.isEmpty();
    }

    public boolean hasHuanpi() {
        return !huanpiTargetName.isEmpty();
    }
}
