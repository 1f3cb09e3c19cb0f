/*
 * Provides server-side entry points for huanpi. apply and reset delegate to the command routines
 * and behave as those commands do, while has and getTarget read the player's record from
 * PlayerDataStore.
 */
package com.core.dream_sakura.api;

import com.core.dream_sakura.commands.dream_sakuraCommands;
import com.core.dream_sakura.config.PlayerDataStore;
import com.core.dream_sakura.config.PlayerTitleData;

import net.minecraft.server.level.ServerPlayer;

public class HuanpiAPI {

    public static void apply(ServerPlayer player, String targetPlayerName) {
        dream_sakuraCommands.performHuanpi(player.m_20203_(), targetPlayerName);
    }

    public static void reset(ServerPlayer player) {
        dream_sakuraCommands.performRestore(player.m_20203_());
    }

    public static boolean has(ServerPlayer player) {
        PlayerTitleData data = PlayerDataStore.get(player.m_20148_());
        return data != null && data.hasHuanpi();
    }

    public static String getTarget(ServerPlayer player) {
        PlayerTitleData data = PlayerDataStore.get(player.m_20148_());
        // This returns an empty string when the store holds no record for the player.
        return data != null ? data.huanpiTargetName : "";
    }
}
