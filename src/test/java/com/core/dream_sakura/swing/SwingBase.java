/*
 * Shared fixtures for the swing tests. Subclasses build profiles whose hit callback writes "hit
 * <damage>" to log and then applies the damage. They register those profiles through use and spawn
 * dummies that are kept in dummies. After each test, clean stops any held swing and lets 40 ticks
 * pass. It then discards the dummies and empties the hand, so the next test starts from an idle
 * player.
 */
package com.core.dream_sakura.swing;

import com.core.dream_sakura.api.swing.*;
import com.core.dream_sakura.swing.SwordFormTest.Dummy;
import host.Game;
import host.TestGame;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import static com.core.dream_sakura.swing.SwordFormTest.ticks;
import static org.junit.jupiter.api.Assertions.*;

/** Helpers of the swing tests: quick profiles and stages, dummies, cleanup. */
abstract class SwingBase {
    /**
     * Static counter for profile ids (p0, p1, …), so every builder in the JVM gets a distinct id
     * even when tests register many profiles.
     */
    static int next;
    final List<Dummy> dummies = new ArrayList<>();
    final List<String> log = new ArrayList<>();

    /** A quick stage: cooldown 2, visual 3, hit at once, the sword form's first arc in front. */
    static SwingStage stage() {
        return new SwingStage(2, 3, 0, -35.0F, 210.0F, -48.0F, 104.0F, 70.0F, 1f, 0, 1.15F, 4.25F, 7.0F, 3.1F, 0.8F, 0.8F);
    }

    SwingAttackProfile.Builder profile() {
        // The entry is logged before the damage call, so a hit is counted even when that call
        // returns false.
        return SwingAttackProfile.builder(new ResourceLocation("test", "p" + next++)).baseDamage(3f)
                .onHit((a, t, s, st, d) -> { log.add("hit " + d); return t.m_6469_(a.m_269291_().m_269075_(a), d); });
    }

    Dummy dummy(double x, double z, float max) { Dummy d = new Dummy(x, z, max); dummies.add(d); return d; }

    static ItemStack stick() { return new ItemStack(Items.f_42415_); }

    ResourceLocation use(SwingAttackProfile p) { SwingAttackApi.registerProfile(p); return p.id(); }

    static Game setup(ItemStack held) { SwordFormTest.hold(held); return TestGame.get(); }

    @AfterEach
    void clean() {
        Game g = TestGame.get();
        SwingAttackApi.stopHolding(g.player);
        // The 40 ticks let a running swing finish before its dummies are removed.
        ticks(40);
        dummies.forEach(Dummy::discard);
        SwordFormTest.hold(ItemStack.f_41583_);
    }
}
