package com.core.dream_sakura.events;

import com.core.dream_sakura.commands.dream_sakuraCommands;
import com.core.dream_sakura.config.PlayerConfigData;
import com.core.dream_sakura.config.PlayerDataStore;
import com.core.dream_sakura.config.PlayerTitleData;
import com.core.dream_sakura.config.SpecialTitleRegistry;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.PacketDreamFinaleConfig;
import com.core.dream_sakura.network.PacketSyncHuanpi;
import com.core.dream_sakura.power.DreamSakuraHealthManager;
import com.core.dream_sakura.util.DreamFinalePlayer;
import com.core.dream_sakura.util.OtherHelper;

import java.util.UUID;

import net.eca.api.EcaAPI;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import top.theillusivec4.curios.api.SlotContext;

@Mod.EventBusSubscriber(modid = "dream_sakura")
public class DreamFinaleEventHandler {
    /**
     * The curio check compares against the string form, dream_sakura:dream_finale.
     */
    private static final ResourceLocation DREAM_FINALE = new ResourceLocation("dream_sakura", "dream_finale");

    /**
     * Loads and links the Finale player class before anything is registered, so a broken class
     * fails the mod load instead of the first login.
     */
    public static void initFinalePlayerClass() {
        try {
            // Passing true runs the static initialisers now, so their errors surface at startup.
            Class.forName(DreamFinalePlayer.class.getName(), true, DreamFinaleEventHandler.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // Rethrown unchecked so the mod load stops instead of carrying on without the class.
            throw new IllegalStateException(e);
        }
    }

    /** True when the player wears the Dream Finale in the Curios halo slot. */
    public static boolean hasDreamFinale(Player player) {
        return player != null && OtherHelper.getCuriosItem(player, "halo", DREAM_FINALE.toString());
    }

    /**
     * Grants flight while dream health is above 0, marking it with the persistent flag
     * DreamFinaleFly so that only flight given here is taken back.
     */
    public static void applyFinaleProtection(ServerPlayer player) {
        // If f_35936_ is already set, nothing is flagged. Flight granted elsewhere is therefore
        // never taken back by removeFinaleProtection.
        if (player.m_150110_().f_35936_) return;
        player.m_150110_().f_35936_ = true;
        player.getPersistentData().m_128379_("DreamFinaleFly", true);
        player.m_6885_();
    }

    /** Takes back the flight applyFinaleProtection gave (creative and spectator players keep theirs). */
    public static void removeFinaleProtection(Player player) {
        // Without the DreamFinaleFly flag this does nothing, so players who were not given flight
        // here keep theirs.
        if (!player.getPersistentData().m_128471_("DreamFinaleFly") || player.m_7500_() || player.m_5833_()) return;
        player.m_150110_().f_35936_ = false;
        player.m_150110_().f_35935_ = false;
        // Clearing the flag makes repeated calls do nothing until flight is granted again.
        player.getPersistentData().m_128473_("DreamFinaleFly");
        player.m_6885_();
    }

    /**
     * The worn Finale's tick (its curio equip callback): the dream health record, then, while it
     * is above 0, health locked to it and protection; at 0 the lock goes and ordinary rules return.
     */
    public static void onFinaleWorn(SlotContext slot, ItemStack stack) {
        if (!(slot.entity() instanceof ServerPlayer player)) return;
        // The record is created on first wear so the check below has a value.
        if (!DreamSakuraHealthManager.isRegistered(player)) DreamSakuraHealthManager.initRecord(player);
        // At exactly 0 the else branch runs: the health lock is released and flight is taken back.
        if (DreamSakuraHealthManager.getDreamSakuraHealth(player) > 0.0f) {
            DreamSakuraHealthManager.pushToEntity(player);
            // Called on every tick of wear. applyFinaleProtection returns early once the flag is
            // on, so the flag is set only once.
            applyFinaleProtection(player);
        } else {
            EcaAPI.unlockHealth(player);
            player.m_21153_(player.m_21223_());
            removeFinaleProtection(player);
        }
    }

    /**
     * Refreshes the tab-list name (every identity change ends here) and sends the player's skin
     * target as the skin swap resolves it, nickname and title to them and every client tracking them.
     */
    public static void syncToClientOnJoin(ServerPlayer player) {
        player.refreshTabListName();
        PlayerTitleData data = PlayerDataStore.getOrCreate(player);
        // TRACKING_ENTITY_AND_SELF reaches the player and every client tracking them. Without a
        // skin target, the packet still carries the nickname, title and colour, with empty skin
        // fields and false.
        PacketHandler.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), data.hasHuanpi()
                ? dream_sakuraCommands.huanpiPacket(player, data.huanpiTargetName)
                : new PacketSyncHuanpi(player.m_20148_().toString(), "", "", "", data.customNickname, data.customTitle, data.customTitleColor, false));
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Order matters. The config record loads before its packet is built, the identity record
        // is reloaded before the default title is applied, and the display name is refreshed
        // before the sync.
        PlayerConfigData.get(player).load(player.getPersistentData());
        PacketHandler.sendToPlayer(PacketDreamFinaleConfig.of(player), player);
        PlayerDataStore.reload(player);
        // Applied after reload, so a default title lands on the fresh record rather than on a
        // replaced one.
        SpecialTitleRegistry.applyDefaultTitle(player);
        player.refreshDisplayName();
        syncToClientOnJoin(player);
        // Titles are ready: the worn Finale's upkeep may now set the finale title.
        player.getPersistentData().m_128379_("TitleInitComplete", true);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only the config record is dropped here. The identity record stays cached under the UUID.
        PlayerConfigData.clear(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onNameFormat(PlayerEvent.NameFormat event) {
        event.setDisplayname(decorate(event.getEntity(), event.getUsername()));
    }

    @SubscribeEvent
    public static void onTabListNameFormat(PlayerEvent.TabListNameFormat event) {
        Player player = event.getEntity();
        // Starts from m_36316_().getName() instead of an already decorated name, so the nickname
        // and title are added once.
        event.setDisplayName(decorate(player, Component.m_237113_(player.m_36316_().getName())));
    }

    private static Component decorate(Player player, Component name) {
        PlayerTitleData data = PlayerDataStore.get(player.m_20148_());
        // get does not create a record. Until one is loaded, the name is shown unchanged.
        if (data == null) return name;
        return decorate(player.m_20148_(), name, data.customNickname, data.customTitle, data.customTitleColor);
    }

    /**
     * The nickname in place of the name, after the title in its colour and in the font the special
     * titles keep for its key, else for the player.
     */
    public static Component decorate(UUID id, Component name, String nickname, String customTitle, String titleColor) {
        MutableComponent shown = nickname.isEmpty() ? name.m_6881_() : Component.m_237113_(nickname);
        if (customTitle.isEmpty()) return shown;
        // "trans:title.x" is shown translated from the key "title.x". Any other title is literal
        // text, and key is null for it.
        String key = customTitle.startsWith("trans:") ? customTitle.substring(6) : null;
        MutableComponent title = key != null ? Component.m_237115_(key) : Component.m_237113_(customTitle);
        // Lookup by translation key first, then by player. For a literal title the key passed here
        // is null.
        Style font = SpecialTitleRegistry.getFontStyleForTranslationKey(key);
        if (font == null) font = SpecialTitleRegistry.getFontStyle(id);
        if (font != null) title.m_130948_(font);
        // When parsing gives null, no colour is set and the title keeps only its font style.
        TextColor color = TextColor.m_131268_(titleColor);
        if (color != null) title.m_130948_(Style.f_131099_.m_131148_(color));
        // Title, a space, then the name. For example, title "Hero" with nickname "Neko" gives
        // "Hero Neko".
        return Component.m_237119_().m_7220_(title).m_7220_(Component.m_237113_(" ")).m_7220_(shown);
    }
}
