/*
 * Holds the string keys that the mod shares for its stored fields and tags. They are constants in
 * one final class, so every reader and writer spells each key the same way.
 */
package com.core.dream_sakura;

public final class DSKeys {
    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private DSKeys() {}
    public static final String CUSTOM_TITLE = "CustomTitle";
    public static final String CUSTOM_TITLE_COLOR = "CustomTitleColor";
    public static final String CUSTOM_NICKNAME = "CustomNickname";
    public static final String HUANPI_NAME = "HuanpiName";
    public static final String TITLE_INIT_COMPLETE = "TitleInitComplete";
    public static final String DREAM_FINALE_CONFIG = "DreamFinaleConfig";
    public static final String PLAYER_LADDER_TAG = "DreamSakuraPlayerLadder";
    public static final String SWORD_FORM = "SwordForm";
    public static final String SWORD_MARK = "SwordMark";
    public static final String SWORD_MARK_OWNER = "SwordMarkOwner";
    public static final String SWORD_MARK_EFFECT = "SwordMarkEffect";
}
