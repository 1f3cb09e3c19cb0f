// Stand-in for authlib's MinecraftProfileTexture (stubs/): the kinds of texture a profile carries.
package com.mojang.authlib.minecraft;

public class MinecraftProfileTexture {
    public enum Type { SKIN, CAPE, ELYTRA }
}
