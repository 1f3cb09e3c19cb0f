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

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) { this(name, keyCode, category); }

    public String m_90860_() { return name; }
    /** Forge: the bound key. */
    public InputConstants.Key getKey() { return key; }
}
