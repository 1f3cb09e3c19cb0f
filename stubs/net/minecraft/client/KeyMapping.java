// Stand-in for Minecraft's KeyMapping (stubs/): a named key bound to one input key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final InputConstants.Key key;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = new InputConstants.Key(keyCode);
    }

    public String m_90860_() { return name; }
    /** Forge: the bound key. */
    public InputConstants.Key getKey() { return key; }

    // The attack key (issue 9): bound to a mouse button; held state.
    private boolean mouse, down;
    KeyMapping mouse() { mouse = true; return this; }
    /** matchesMouse */
    public boolean m_90830_(int button) { return mouse && key.code() == button; }
    /** isDown / setDown */
    public boolean m_90857_() { return down; }
    public void m_7249_(boolean value) { down = value; }
}
