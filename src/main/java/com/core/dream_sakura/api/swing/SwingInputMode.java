/*
 * The three ways swing input can drive a combo.
 */
package com.core.dream_sakura.api.swing;

public enum SwingInputMode {
    HOLD_TO_AUTO,
    CLICK_LOCKED_STEP,
    CLICK_AUTO_ADVANCE
}
