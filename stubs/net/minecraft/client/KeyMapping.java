// Stand-in for Minecraft's KeyMapping (stubs/): a named key bound to one input key (keyboard or
// mouse button), held down or up and clicked by the input handlers.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final InputConstants.Key key;

    public KeyMapping(String name, int keyCode, String category) { this(name, InputConstants.Type.KEYSYM, keyCode, category); }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.m_84895_(keyCode);
        BY_KEY.put(key, this);
    }

    public String m_90860_() { return name; }
    /** Forge: the bound key. */
    public InputConstants.Key getKey() { return key; }

    private static final java.util.Map<InputConstants.Key, KeyMapping> BY_KEY = new java.util.HashMap<>();
    private int clickCount;

    /** click: the input handlers count a press of the key. */
    public static void m_90835_(InputConstants.Key key) { KeyMapping k = BY_KEY.get(key); if (k != null) k.clickCount++; }
    /** set: the input handlers hold the key's mapping down or let it up. */
    public static void m_90837_(InputConstants.Key key, boolean value) { KeyMapping k = BY_KEY.get(key); if (k != null) k.m_7249_(value); }
    /** consumeClick */
    public boolean m_90859_() { if (clickCount == 0) return false; clickCount--; return true; }
    /**
     * isDown is only this flag here; under Forge it also requires the key's conflict context and
     * modifier to be active.
     */
    private boolean down;
    /** matchesMouse */
    public boolean m_90830_(int button) { return key.type() == InputConstants.Type.MOUSE && key.code() == button; }
    /** isDown / setDown */
    public boolean m_90857_() { return down; }
    public void m_7249_(boolean value) { down = value; }
}
