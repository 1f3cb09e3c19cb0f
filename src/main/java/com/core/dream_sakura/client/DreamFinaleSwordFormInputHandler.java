/*
 * Cancels the vanilla mouse action for the f_92096_ input while the main-hand DREAM_FINALE has
 * SwordForm set, and reports pressed or released to the server through SwordFormAttackInputPacket.
 * onMouseButton and onClientTick both feed setAttackDown. It sends a packet on each change,
 * resends true every 10 unchanged calls while held, and keeps the last sent state in wasDown.
 * While that state is down, the client-level interaction events are cancelled. A non-null f_91080_
 * forces the state to released.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.client.render.item.SwordFormSwingVisualHandler;
import com.core.dream_sakura.items.RegistryItem;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.SwordFormAttackInputPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.lwjgl.glfw.GLFW;

/**
 * Keeps sword-form left-clicks from running vanilla melee while still sending the attack state to the server.
 */
public final class DreamFinaleSwordFormInputHandler {
    /**
     * Last state sent to the server; isAutoAttacking reads it.
     */
    private static boolean wasDown = false;
    /**
     * Set by raw button events. onClientTick ORs it with the key-mapping poll, so either source
     * keeps the attack down.
     */
    private static boolean mouseAttackDown = false;
    /**
     * Counts unchanged "down" calls to setAttackDown since the last packet.
     */
    private static int heldSyncTicks = 0;

    private DreamFinaleSwordFormInputHandler() {
    }

    @SubscribeEvent
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ != null) {
            mouseAttackDown = false;
            setAttackDown(false);
            return;
        }

        // Other buttons, or a stack not in sword form, leave both the state and the event
        // untouched.
        if (mc.f_91074_ == null || !mc.f_91066_.f_92096_.m_90830_(event.getButton()) || !isSwordForm(mc.f_91074_.m_21205_())) {
            return;
        }

        // Both press and release are cancelled and forwarded; any other action passes through
        // unchanged.
        if (event.getAction() == GLFW.GLFW_PRESS) {
            mouseAttackDown = true;
            setAttackDown(true);
            event.setCanceled(true);
        } else if (event.getAction() == GLFW.GLFW_RELEASE) {
            mouseAttackDown = false;
            setAttackDown(false);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ != null) {
            mouseAttackDown = false;
            setAttackDown(false);
            return;
        }

        // Recomputed every END tick, so dropping the item or leaving sword form sends false on the
        // next tick.
        boolean down = mc.f_91074_ != null && isSwordForm(mc.f_91074_.m_21205_()) &&
                (mc.f_91066_.f_92096_.m_90857_() || mouseAttackDown);

        setAttackDown(down);
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (event.getHand() == InteractionHand.MAIN_HAND && mc.f_91074_ != null && mc.f_91080_ == null &&
                SwordFormSwingVisualHandler.shouldHideVanillaHeldItem(mc.f_91074_)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        // Only cancels when the event's level has f_46443_ set and the last sent state is down.
        if (event.getLevel().f_46443_ && isAutoAttacking()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().f_46443_ && isAutoAttacking()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onUseEntity(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().f_46443_ && isAutoAttacking()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onUseEntityAt(PlayerInteractEvent.EntityInteractSpecific event) {
        if (event.getLevel().f_46443_ && isAutoAttacking()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getLevel().f_46443_ && isAutoAttacking()) {
            event.setCanceled(true);
        }
    }

    private static boolean isAutoAttacking() {
        Minecraft mc = Minecraft.m_91087_();
        return wasDown && mc.f_91080_ == null && mc.f_91074_ != null && isSwordForm(mc.f_91074_.m_21205_());
    }

    /**
     * A change sends the new state at once and resets the counter. An unchanged true resends on
     * the 10th call: a press followed by 25 held ticks sends at the press, at tick 10 and at tick
     * 20. Mouse-event calls also count toward the 10.
     */
    private static void setAttackDown(boolean down) {
        if (down != wasDown) {
            wasDown = down;
            heldSyncTicks = 0;
            PacketHandler.sendToServer(new SwordFormAttackInputPacket(down));
            return;
        }

        if (down) {
            heldSyncTicks++;
            if (heldSyncTicks >= 10) {
                heldSyncTicks = 0;
                PacketHandler.sendToServer(new SwordFormAttackInputPacket(true));
            }
        } else {
            heldSyncTicks = 0;
        }
    }

    private static boolean isSwordForm(ItemStack stack) {
        // Needs both the item match and a true SwordForm tag, the same tag
        // DreamFinaleClientHandler.toggleSwordForm flips locally.
        return stack.m_150930_(RegistryItem.DREAM_FINALE.get()) && stack.m_41784_().m_128471_("SwordForm");
    }
}
