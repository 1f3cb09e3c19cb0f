// Stand-in for Minecraft's GameProfileCache (stubs/): profiles of players seen, by name (any case).
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class GameProfileCache {
    /**
     * A miss gives empty, with no online lookup as the game makes.
     */
    private final Map<String, GameProfile> byName = new ConcurrentHashMap<>();

    /** add */
    public void m_10991_(GameProfile profile) { byName.put(profile.getName().toLowerCase(Locale.ROOT), profile); }

    /** get by name */
    public Optional<GameProfile> m_10996_(String name) { return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT))); }
}
