/*
 * Keeps one mutable record per player UUID in a concurrent map, filled lazily from the player's
 * persistent NBT and replaced on reload. Each setter changes the cached record in place, then
 * writes all four fields back to NBT and to the player's config record, so memory, NBT and config
 * stay in step. get only looks in the cache and gives null for a player whose record was never
 * loaded.
 */
package com.core.dream_sakura.config;

import com.core.dream_sakura.DSKeys;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Per-UUID identity records, cached in memory and kept as top-level strings (DSKeys names) in the
 * player's persistent NBT, so they survive logout and login.
 */
public final class PlayerDataStore {
    private static final Map<UUID, PlayerTitleData> DATA = new ConcurrentHashMap<>();

    private PlayerDataStore() {
    }

    public static PlayerTitleData getOrCreate(ServerPlayer p) {
        // Loads only on first access; later calls return the same cached object, so every holder
        // sees the setters' changes.
        return DATA.computeIfAbsent(p.m_20148_(), id -> load(p.getPersistentData()));
    }

    public static PlayerTitleData get(UUID id) {
        return DATA.get(id);
    }

    /** Reads the record again from the player's NBT (login). */
    public static PlayerTitleData reload(ServerPlayer p) {
        // Unlike getOrCreate, this always replaces the cached record and drops any in-memory
        // state.
        PlayerTitleData data = load(p.getPersistentData());
        DATA.put(p.m_20148_(), data);
        return data;
    }

    public static void setTitle(ServerPlayer p, String title, String color) {
        PlayerTitleData data = getOrCreate(p);
        data.customTitle = title;
        data.customTitleColor = color;
        save(p, data);
    }

    public static void clearTitle(ServerPlayer p) {
        // Clearing writes empty strings, which PlayerTitleData treats as unset, rather than
        // removing the keys.
        setTitle(p, "", "");
    }

    public static void setNickname(ServerPlayer p, String name) {
        PlayerTitleData data = getOrCreate(p);
        data.customNickname = name;
        save(p, data);
    }

    public static void clearNickname(ServerPlayer p) {
        setNickname(p, "");
    }

    public static void setHuanpi(ServerPlayer p, String target) {
        PlayerTitleData data = getOrCreate(p);
        data.huanpiTargetName = target;
        save(p, data);
    }

    public static void clearHuanpi(ServerPlayer p) {
        setHuanpi(p, "");
    }

    private static PlayerTitleData load(CompoundTag nbt) {
        PlayerTitleData data = new PlayerTitleData();
        // A missing key reads as an empty string, so a fresh player gets a record with every field
        // unset.
        data.customTitle = nbt.m_128461_(DSKeys.CUSTOM_TITLE);
        data.customTitleColor = nbt.m_128461_(DSKeys.CUSTOM_TITLE_COLOR);
        data.customNickname = nbt.m_128461_(DSKeys.CUSTOM_NICKNAME);
        data.huanpiTargetName = nbt.m_128461_(DSKeys.HUANPI_NAME);
        return data;
    }

    private static void save(ServerPlayer p, PlayerTitleData data) {
        CompoundTag nbt = p.getPersistentData();
        nbt.m_128359_(DSKeys.CUSTOM_TITLE, data.customTitle);
        nbt.m_128359_(DSKeys.CUSTOM_TITLE_COLOR, data.customTitleColor);
        nbt.m_128359_(DSKeys.CUSTOM_NICKNAME, data.customNickname);
        nbt.m_128359_(DSKeys.HUANPI_NAME, data.huanpiTargetName);
        // The per-player config record mirrors the social fields under the same names.
        PlayerConfigData config = PlayerConfigData.get(p);
        config.customTitle = data.customTitle;
        config.customTitleColor = data.customTitleColor;
        config.customNickname = data.customNickname;
        config.huanpiTargetName = data.huanpiTargetName;
        // The config record is written into the same NBT compound.
        config.save(nbt);
    }
}
