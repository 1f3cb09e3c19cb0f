/*
 * Builds a vertical column of buttons, one row per setting, each row wired to a getter and setter
 * pair of DreamFinaleConfig passed in as method references or lambdas. The row builders share the
 * rowY cursor, which the build method resets from the scroll amount and each row advances by ROW.
 * Labels are formatted from the values at build time; every click goes through change, which runs
 * the setter, sends the player's settings and then passes the screen's own client and size back
 * into the screen.
 */
package com.core.dream_sakura.client.gui;

import com.core.dream_sakura.config.DreamFinaleConfig;
import com.core.dream_sakura.config.PlayerConfigData;
import com.core.dream_sakura.network.PacketDreamFinaleConfig;
import com.core.dream_sakura.network.PacketHandler;

import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * The Dream Finale settings of the local player, one row each. A change goes through
 * DreamFinaleConfig and then, whole, to the server, which stores it in the player's data.
 */
public class DreamFinaleConfigScreen extends Screen {
    /**
     * Vertical step per row: a 20-pixel button plus a 4-pixel gap.
     */
    private static final int ROW = 24;
    private final Screen parent;
    /** Pixels scrolled (DreamFinaleConfigScrollHandler keeps it in 0..1000); init() shifts the rows by it. */
    double scrollAmount;
    /**
     * Top of the next row; only meaningful while the build method is running.
     */
    private int rowY;

    public DreamFinaleConfigScreen(@Nullable Screen parent) {
        super(Component.m_237115_("screen.dream_sakura.dream_finale_config"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Rows start 32 pixels down, pulled up by the scroll; at a scroll of 100 the first row
        // starts at -68, above the top edge.
        rowY = 32 - (int) scrollAmount;
        // Fly speed is the only number row passed as a double throughout, so halving keeps
        // fractions.
        number("fly_speed", DreamFinaleConfig::getFlySpeed, DreamFinaleConfig::setFlySpeed);
        // Number rows work on doubles, but these setters take longValue, which truncates: halving
        // 3 gives 1.5 and stores 1, halving 1 gives 0.5 and hands 0 to the setter.
        number("mining_speed", p -> (double) DreamFinaleConfig.getMiningSpeedMultiplier(p), (p, v) -> DreamFinaleConfig.setMiningSpeedMultiplier(p, v.longValue()));
        number("mining_interval", p -> (double) DreamFinaleConfig.getMiningIntervalMs(p), (p, v) -> DreamFinaleConfig.setMiningIntervalMs(p, v.longValue()));
        number("drop_multiplier", p -> (double) DreamFinaleConfig.getDropMultiplier(p), (p, v) -> DreamFinaleConfig.setDropMultiplier(p, v.longValue()));
        toggle("bow_auto_shoot", DreamFinaleConfig::isBowAutoShootEnabled, DreamFinaleConfig::setBowAutoShootEnabled);
        toggle("bow_homing", DreamFinaleConfig::isBowHomingEnabled, DreamFinaleConfig::setBowHomingEnabled);
        number("bow_homing_range", p -> (double) DreamFinaleConfig.getBowHomingRange(p), (p, v) -> DreamFinaleConfig.setBowHomingRange(p, v.longValue()));
        number("bow_damage", p -> (double) DreamFinaleConfig.getBowDamageMultiplier(p), (p, v) -> DreamFinaleConfig.setBowDamageMultiplier(p, v.longValue()));
        toggle("bow_cleanup", DreamFinaleConfig::isBowCleanupEnabled, DreamFinaleConfig::setBowCleanupEnabled);
        number("bow_arrows", p -> (double) DreamFinaleConfig.getBowArrowCount(p), (p, v) -> DreamFinaleConfig.setBowArrowCount(p, v.longValue()));
        toggle("mid_click_pick", DreamFinaleConfig::isMidClickPickBlockEnabled, DreamFinaleConfig::setMidClickPickBlockEnabled);
        toggle("inventory_clone", DreamFinaleConfig::isInventoryCloneEnabled, DreamFinaleConfig::setInventoryCloneEnabled);
        toggle("halo_render", DreamFinaleConfig::isHaloRenderEnabled, DreamFinaleConfig::setHaloRenderEnabled);
        toggle("finale_glow", DreamFinaleConfig::isFinaleGlowEnabled, DreamFinaleConfig::setFinaleGlowEnabled);
        toggle("remove_on_zero_health", DreamFinaleConfig::isRemoveOnZeroHealthEnabled, DreamFinaleConfig::setRemoveOnZeroHealthEnabled);
        toggle("time_stop_on_attack", DreamFinaleConfig::isTimeStopOnAttackEnabled, DreamFinaleConfig::setTimeStopOnAttackEnabled);
        toggle("all_return_on_attack", DreamFinaleConfig::isAllReturnOnAttackEnabled, DreamFinaleConfig::setAllReturnOnAttackEnabled);
        toggle("global_time_stop", DreamFinaleConfig::isGlobalTimeStopOnRightClickEnabled, DreamFinaleConfig::setGlobalTimeStopOnRightClickEnabled);
        toggle("clear_all_on_shift_right_click", DreamFinaleConfig::isClearAllOnShiftRightClickEnabled, DreamFinaleConfig::setClearAllOnShiftRightClickEnabled);
        toggle("chunk_remove", DreamFinaleConfig::isChunkRemoveEnabled, DreamFinaleConfig::setChunkRemoveEnabled);
        // Placed 8 pixels below the last row, so it moves with the scroll like the rows.
        m_142416_(new Button.Builder(Component.m_237115_("gui.done"), b -> m_7379_()).m_252987_(f_96543_ / 2 - 100, rowY + 8, 200, 20).m_253136_());
    }

    /** An on/off row: the button shows the setting and flips it. */
    private void toggle(String key, Function<Player, Boolean> get, BiConsumer<Player, Boolean> set) {
        // The player is captured when the row is built and reused when the button is later
        // clicked.
        Player p = f_96541_.f_91074_;
        Component label = Component.m_237110_("config.dream_sakura.finale." + key, Component.m_237115_(get.apply(p) ? "options.on" : "options.off"));
        // The click reads the setting again instead of trusting the label, so it always flips the
        // current value.
        m_142416_(new Button.Builder(label, b -> change(() -> set.accept(p, !get.apply(p)))).m_252987_(f_96543_ / 2 - 100, rowY, 200, 20).m_253136_());
        rowY += ROW;
    }

    /** A number row: the value between a halving and a doubling button (the setters clamp). */
    private void number(String key, Function<Player, Double> get, BiConsumer<Player, Double> set) {
        Player p = f_96541_.f_91074_;
        int x = f_96543_ / 2 - 100;
        m_142416_(new Button.Builder(Component.m_237113_("-"), b -> change(() -> set.accept(p, get.apply(p) / 2))).m_252987_(x, rowY, 20, 20).m_253136_());
        // The middle button has an empty action and only shows the value; %.4g gives four
        // significant digits, so 0.25 shows as 0.2500 and 1234.5 as 1235.
        m_142416_(new Button.Builder(Component.m_237110_("config.dream_sakura.finale." + key, String.format("%.4g", get.apply(p))), b -> {}).m_252987_(x + 22, rowY, 156, 20).m_253136_());
        m_142416_(new Button.Builder(Component.m_237113_("+"), b -> change(() -> set.accept(p, get.apply(p) * 2))).m_252987_(x + 180, rowY, 20, 20).m_253136_());
        rowY += ROW;
    }

    /**
     * The setter runs before the packet is built from the player, so the packet carries the new
     * value.
     */
    private void change(Runnable setter) {
        setter.run();
        PacketHandler.sendToServer(PacketDreamFinaleConfig.of(f_96541_.f_91074_));
        m_6575_(f_96541_, f_96543_, f_96544_);
    }

    /** The server's copy, sent at login. */
    public static void receive(CompoundTag data) {
        // Loads into the local player's stored config only; open rows show it once they are built
        // again.
        PlayerConfigData.get(Minecraft.m_91087_().f_91074_).load(data);
    }

    @Override
    public void m_7379_() {
        // parent may be null, as the constructor allows, and is handed on unchanged.
        f_96541_.m_91152_(parent);
    }
}
