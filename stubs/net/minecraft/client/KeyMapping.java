// Stand-in for Minecraft's KeyMapping (stubs/): a named key bound to one input key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final InputConstants.Key key;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = new InputConstants.Key(keyCode);
        BY_KEY.put(key, this);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) { this(name, keyCode, category); }

    public String m_90860_() { return name; }
    /** Forge: the bound key. */
    public InputConstants.Key getKey() { return key; }

    private static final java.util.Map<InputConstants.Key, KeyMapping> BY_KEY = new java.util.HashMap<>();
    private int clickCount;

    /** click: the keyboard handler counts a press of the key. */
    public static void m_90835_(InputConstants.Key key) { KeyMapping k = BY_KEY.get(key); if (k != null) k.clickCount++; }
    /** consumeClick */
    public boolean m_90859_() { if (clickCount == 0) return false; clickCount--; return true; }
    // The attack key (issue 9): bound to a mouse button; held state.
    private boolean mouse, down;
    KeyMapping mouse() { mouse = true; return this; }
    /** matchesMouse */
    public boolean m_90830_(int button) { return mouse && key.code() == button; }
    /** isDown / setDown */
    public boolean m_90857_() { return down; }
    public void m_7249_(boolean value) { down = value; }
}
