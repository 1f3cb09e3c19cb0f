// Stand-in for Minecraft's Options (stubs/): only "hide GUI" (F1).
package net.minecraft.client;

public class Options {
    /** hideGui */
    public boolean f_92062_;
}
