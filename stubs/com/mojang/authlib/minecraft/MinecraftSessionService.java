// Stand-in for authlib's MinecraftSessionService (stubs/): no network; profiles come back as given.
package com.mojang.authlib.minecraft;

import com.mojang.authlib.GameProfile;

public class MinecraftSessionService {
    public GameProfile fillProfileProperties(GameProfile profile, boolean requireSecure) { return profile; }
}
