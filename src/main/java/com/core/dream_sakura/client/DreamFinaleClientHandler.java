/*
 * While the player holds DREAM_FINALE in either hand, these client handlers turn middle-clicks
 * into server packets, empty the client cooldown map, toggle the sword form on a right-click
 * chord, and draw rotating boxes around marked entities. A middle-press in the world sends a
 * PacketPickBlock built from f_91077_. Middle-press and middle-drag in container screens send one
 * PacketCloneInventory per slot, and DRAGGED_SLOTS is shared across press, drag and release. The
 * two cooldown handlers share the cached clientCooldownMapField, and wasRightDown carries the
 * right-button state from one END tick to the next. renderMarks has no event annotation and only
 * draws when called with a PoseStack.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.api.render.GeometryRenderHelper;
import com.core.dream_sakura.client.gui.DreamFinaleConfigScreen;
import com.core.dream_sakura.config.DreamFinaleConfig;
import com.core.dream_sakura.items.RegistryItem;
import com.core.dream_sakura.network.PacketCloneInventory;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.PacketPickBlock;
import com.core.dream_sakura.network.SwordFormTogglePacket;
import com.core.dream_sakura.power.SwordMarkAccessor;
import com.core.dream_sakura.skill.SkillBinding;
import com.mega.endinglib.util.time.TimeContext;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.math.Axis;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * DreamFinale 客户端事件处理器
 * 
 * 负责：
 * 1. 中键拾取与物品栏克隆
 * 2. 清除冷却
 * 3. 右键+Alt+Shift 切换形态
 * 4. 渲染标记
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", value = Dist.CLIENT)
public class DreamFinaleClientHandler {
    /**
     * Middle-button state sampled from GLFW at the end of each client tick in onClientTick.
     */
    private static boolean isMiddleDown = false;
    /**
     * Slot indices (f_40219_) already sent during the current middle-button gesture. The set is
     * cleared on press and on release, so hovering a slot repeatedly within one gesture sends it
     * only once.
     */
    private static final Set<Integer> DRAGGED_SLOTS = new HashSet<>();
    
    // 缓存的反射字段，用于清除冷却
    private static Field clientCooldownMapField = null;

    /**
     * Reacts to a middle press (GLFW button 2, action 1) while f_91080_ is null. When pick-block
     * is enabled in the config and DREAM_FINALE is held, it sends the pick packet and cancels the
     * event so vanilla handling is skipped. A null hit result lets the event through.
     */
    @SubscribeEvent
    public static void onWorldMouseInput(InputEvent.MouseButton.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        
        // 检查是否启用迷影拾取功能
        if (!DreamFinaleConfig.isMidClickPickBlockEnabled(mc.f_91074_)) return;
        
        // 中键拾取逻辑
        if (event.getButton() == 2 && event.getAction() == 1) {
            if (mc.f_91080_ == null && mc.f_91074_ != null && hasDreamFinale(mc.f_91074_)) {
                HitResult hit = mc.f_91077_;
                if (hit != null) {
                    sendPickBlockPacket(mc, hit);
                    event.setCanceled(true);
                }
            }
        }
    }

    /**
     * A middle press in a container screen starts a new clone gesture. The dragged set is reset
     * first; then the hovered slot, if it has an item, is sent with its stack and index and
     * recorded so the drag that follows does not resend it. With no hovered slot or an empty one,
     * the event is not cancelled.
     */
    @SubscribeEvent
    public static void onGuiMouseInput(ScreenEvent.MouseButtonPressed.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || !DreamFinaleConfig.isInventoryCloneEnabled(mc.f_91074_)) return;

        if (event.getButton() == 2 && event.getScreen() instanceof AbstractContainerScreen<?> gui) {
            if (mc.f_91074_ != null && hasDreamFinale(mc.f_91074_)) {
                DRAGGED_SLOTS.clear();
                Slot slot = getSlotUnderMouse(gui);
                // 只克隆有物品的槽位
                if (slot != null && slot.m_6657_()) {
                    // 传递槽位索引
                    PacketHandler.sendToServer(new PacketCloneInventory(slot.m_7993_(), slot.f_40219_));
                    DRAGGED_SLOTS.add(slot.f_40219_);
                    event.setCanceled(true);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onGuiMouseDrag(ScreenEvent.MouseDragged.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || !DreamFinaleConfig.isInventoryCloneEnabled(mc.f_91074_)) return;

        // The drag only counts as a clone drag while GLFW reports mouse button 2 held, whatever
        // button the drag event carries.
        boolean middleClickDragging = GLFW.glfwGetMouseButton(mc.m_91268_().m_85439_(), 2) == 1;
        if (middleClickDragging && event.getScreen() instanceof AbstractContainerScreen<?> gui) {
            if (mc.f_91074_ != null && hasDreamFinale(mc.f_91074_)) {
                Slot slot = getSlotUnderMouse(gui);
                // For example, dragging across slots 3, 4 and then 3 again sends packets for 3 and
                // 4 only.
                if (slot != null && !DRAGGED_SLOTS.contains(slot.f_40219_)) {
                    // Starting from the empty stack means an empty slot with an empty m_142621_
                    // stack falls through the check below and sends nothing.
                    ItemStack toClone = ItemStack.f_41583_;
                    
                    // 优先克隆槽位中的物品
                    if (slot.m_6657_()) {
                        toClone = slot.m_7993_();
                    } else {
                        // 如果槽位为空，克隆鼠标上的物品
                        if (!mc.f_91074_.f_36096_.m_142621_().m_41619_()) {
                            // For an empty slot, the packet pairs the m_142621_ stack with that
                            // empty slot's index.
                            toClone = mc.f_91074_.f_36096_.m_142621_();
                        }
                    }
                    
                    // 只有在有有效物品时才发送数据包
                    if (!toClone.m_41619_()) {
                        PacketHandler.sendToServer(new PacketCloneInventory(toClone, slot.f_40219_));
                        DRAGGED_SLOTS.add(slot.f_40219_);
                        event.setCanceled(true);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onGuiMouseRelease(ScreenEvent.MouseButtonReleased.Pre event) {
        // Releasing the middle button ends the gesture, so the next press can clone the same slots
        // again.
        if (event.getButton() == 2) {
            DRAGGED_SLOTS.clear();
        }
    }

    /**
     * Packs the hit into one packet. A block hit gives its position and entityId -1. An entity hit
     * gives the entity's id and its m_20183_ position. Any other hit type keeps BlockPos.f_121853_
     * and -1. The isCtrl flag from Screen.m_96637_ is sent in every case.
     */
    private static void sendPickBlockPacket(Minecraft mc, HitResult hit) {
        BlockPos pos = BlockPos.f_121853_;
        int entityId = -1;
        boolean isCtrl = Screen.m_96637_();

        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            pos = ((BlockHitResult)hit).m_82425_();
        } else if (hit.m_6662_() == HitResult.Type.ENTITY) {
            Entity target = ((EntityHitResult)hit).m_82443_();
            entityId = target.m_19879_();
            pos = target.m_20183_();
        }

        PacketHandler.sendToServer(new PacketPickBlock(pos, isCtrl, entityId));
    }

    /**
     * Reads the field by reflection, trying "hoveredSlot" and then "f_97734_", and returns the
     * first field that exists. If neither name exists or reflection fails in any other way, it
     * returns null. The field is looked up again on every call rather than cached.
     */
    private static Slot getSlotUnderMouse(AbstractContainerScreen<?> gui) {
        try {
            for (String name : new String[]{"hoveredSlot", "f_97734_"}) {
                try {
                    Field field = AbstractContainerScreen.class.getDeclaredField(name);
                    field.setAccessible(true);
                    return (Slot)field.get(gui);
                } catch (NoSuchFieldException e) {
                    // 尝试下一个字段
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * 监听客户端 ItemCooldowns 以清除冷却
     */
    @SubscribeEvent
    public static void onClientTickForCooldown(TickEvent.ClientTickEvent event) {
        // At the START of every client tick while DREAM_FINALE is held, empties the Map inside the
        // player's ItemCooldowns in place, so no cooldown entry carries into the tick.
        Minecraft mc = Minecraft.m_91087_();
        if (event.phase == TickEvent.Phase.START && mc.f_91074_ != null && hasDreamFinale(mc.f_91074_)) {
            ItemCooldowns cooldowns = mc.f_91074_.m_36335_();
            try {
                // 只在初始化时反射一次，缓存字段
                if (clientCooldownMapField == null) {
                    // The first name that resolves is cached and also reused by onRenderTick; the
                    // break stops the search there.
                    for (String name : new String[]{"cooldowns", "f_41515_"}) {
                        try {
                            clientCooldownMapField = ItemCooldowns.class.getDeclaredField(name);
                            clientCooldownMapField.setAccessible(true);
                            break;
                        } catch (NoSuchFieldException e) {
                            // 尝试下一个字段名
                        }
                    }
                }
                
                if (clientCooldownMapField != null) {
                    // 使用缓存的字段清除冷却 Map
                    Map<Item, ?> map = (Map<Item, ?>) clientCooldownMapField.get(cooldowns);
                    // The map is cleared in place rather than replaced, so the ItemCooldowns
                    // object keeps its own map instance.
                    if (map != null && !map.isEmpty()) {
                        map.clear();
                    }
                }
            } catch (Exception e) {
                // 忽略错误
            }
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // At END of each client tick, polls raw GLFW state. The middle button is always sampled;
        // the right button and the Alt and Shift flags are read only with f_91080_ null and
        // DREAM_FINALE held.
        if (event.phase == TickEvent.Phase.END) {
            if (mc.f_91074_ == null) return;
            
            long handle = mc.m_91268_().m_85439_();
            isMiddleDown = GLFW.glfwGetMouseButton(handle, 2) == 1;
            
            // 只在有梦终光时处理按键输入
            if (mc.f_91080_ == null && hasDreamFinale(mc.f_91074_)) {
                boolean rightDown = GLFW.glfwGetMouseButton(handle, 1) == 1;
                // Each modifier counts as down if either of its two GLFW key codes reads as
                // pressed.
                boolean altDown = GLFW.glfwGetKey(handle, 342) == 1 || GLFW.glfwGetKey(handle, 346) == 1;
                boolean shiftDown = GLFW.glfwGetKey(handle, 340) == 1 || GLFW.glfwGetKey(handle, 344) == 1;

                // 右键+Alt+Shift 按下切换形态
                if (!wasRightDown && rightDown && altDown && shiftDown) {
                    toggleSwordForm(mc.f_91074_);
                }
                wasRightDown = rightDown;
            } else {
                // Reset here, so a right button still held when these conditions pass again is
                // treated as a fresh press.
                wasRightDown = false;
            }
        }
    }
    
    /**
     * Right-button state from the previous END tick; only onClientTick reads or writes it.
     */
    private static boolean wasRightDown = false;

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        // Does the same clearing as onClientTickForCooldown, but at the START of every render
        // frame, so entries added between client ticks are also dropped. Both handlers share the
        // cached field, so whichever runs first does the lookup.
        Minecraft mc = Minecraft.m_91087_();
        // 确保只在玩家身上有梦终光时才清除冷却
        if (event.phase == TickEvent.Phase.START && mc.f_91074_ != null && hasDreamFinale(mc.f_91074_)) {
            net.minecraft.world.item.ItemCooldowns cooldowns = mc.f_91074_.m_36335_();
            try {
                if (clientCooldownMapField == null) {
                    for (String name : new String[]{"cooldowns", "f_41515_"}) {
                        try {
                            clientCooldownMapField = net.minecraft.world.item.ItemCooldowns.class.getDeclaredField(name);
                            clientCooldownMapField.setAccessible(true);
                            break;
                        } catch (NoSuchFieldException e) {}
                    }
                }
                if (clientCooldownMapField != null) {
                    java.util.Map<?, ?> map = (java.util.Map<?, ?>) clientCooldownMapField.get(cooldowns);
                    if (map != null && !map.isEmpty()) {
                        map.clear();
                    }
                }
            } catch (Exception e) {}
        }
    }

    // ═══════════════════════════════════════════════════════════════
    // 按键配置
    // ═══════════════════════════════════════════════════════════════

    /**
     * 监听按键输入（在客户端tick中）
     */
    @SubscribeEvent
    public static void onClientTickForKeyInput(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // At tick START with f_91080_ null, opens DreamFinaleConfigScreen when SkillBinding's key
        // reports m_90859_ true and DREAM_FINALE is held. The key getter is checked for null
        // before use.
        if (event.phase == TickEvent.Phase.START && mc.f_91074_ != null && mc.f_91080_ == null) {
            // 检查配置按键是否按下
            if (SkillBinding.getDreamFinaleConfigKey() != null && 
                SkillBinding.getDreamFinaleConfigKey().m_90859_()) {
                if (hasDreamFinale(mc.f_91074_)) {
                    mc.m_91152_(new DreamFinaleConfigScreen(null));
                }
            }
        }
    }

    // ═══════════════════════════════════════════════════════════════
    // 辅助方法
    // ═══════════════════════════════════════════════════════════════

    private static boolean hasDreamFinale(Player player) {
        // True if either the m_21205_ or the m_21206_ stack is DREAM_FINALE. This is the gate for
        // pick, clone, cooldown clearing, the form toggle and the config screen.
        return player.m_21205_().m_150930_(RegistryItem.DREAM_FINALE.get()) || 
               player.m_21206_().m_150930_(RegistryItem.DREAM_FINALE.get());
    }

    /**
     * 切换形态：在客户端翻转主手物品的形态标记并发送切换数据包
     */
    private static void toggleSwordForm(Player player) {
        // 检查主手是否为梦终光
        ItemStack mainHand = player.m_21205_();
        // Only a main-hand DREAM_FINALE has its SwordForm tag flipped and its reach changed
        // locally. The toggle packet below is sent whether or not this branch ran, so an
        // off-hand-only holder still sends it without any local change.
        if (mainHand.m_150930_(RegistryItem.DREAM_FINALE.get())) {
            CompoundTag tag = mainHand.m_41784_();
            boolean current = tag.m_128471_("SwordForm");
            boolean newState = !current;
            tag.m_128379_("SwordForm", newState);
            
            // 修改攻击范围属性（客户端显示）
            AttributeInstance attr = player.m_21051_(ForgeMod.ENTITY_REACH.get());
            if (attr != null) {
                // Entering sword form sets base reach to 1024; leaving it restores the default.
                attr.m_22100_(newState ? 1024.0 : ForgeMod.ENTITY_REACH.get().m_22082_());
            }
        }
        
        // 发送切换数据包
        PacketHandler.sendToServer(new SwordFormTogglePacket());
    }

    // 标记渲染
    public static void renderMarks(PoseStack poseStack) {
        // Draws three nested line boxes around each living entity flagged through
        // SwordMarkAccessor or the SwordMarkEffect persistent tag. The boxes are grey at
        // half-extent 0.6s, red at 1.0s and rainbow at 1.24s, and each spins about all three axes
        // at its own angle.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        Camera camera = mc.f_91063_.m_109153_();
        double cx = camera.m_90583_().m_7096_(), cy = camera.m_90583_().m_7098_(), cz = camera.m_90583_().m_7094_();
        // The boxes turn at 1, about 0.77 and about 0.38 of the base angle; for example, deg 130
        // gives deg1 100 and deg2 50.
        float deg = TimeContext.Client.getCommonDegrees(), deg1 = deg / 1.3f, deg2 = deg1 / 2;
        Color rainbow = TimeContext.Both.rainbow(1400, 0.15F, 1);
        // Converts the 0–255 channels to the 0–1 floats the line boxes take, e.g. 255 becomes 1.0.
        float rr = rainbow.getRed() / 255F, rg = rainbow.getGreen() / 255F, rb = rainbow.getBlue() / 255F;
        poseStack.m_85836_();
        // Translating by the negative camera position lets later translates use raw entity world
        // coordinates, with the result relative to the camera.
        poseStack.m_85837_(-cx, -cy, -cz);
        BufferBuilder source = Tesselator.m_85913_().m_85915_();
        // Immediate buffer source over the shared Tesselator builder. It is flushed once after the
        // loop, and only if at least one entity was drawn.
        MultiBufferSource.BufferSource bufferSource = MultiBufferSource.m_109898_(source);
        boolean hasAny = false;
        for (Entity entity : mc.f_91073_.m_142646_().m_142273_()) {
            if (entity instanceof LivingEntity livingEntity) {
                boolean isMarked = (entity instanceof SwordMarkAccessor accessor && accessor.dreamsakura$isSwordMarkEffect())
                        || livingEntity.getPersistentData().m_128471_("SwordMarkEffect");
                if (!isMarked) continue;
                hasAny = true;
                // Boxes are centred at the entity's mid-height rather than at its feet.
                double ex = livingEntity.m_20185_(), ey = livingEntity.m_20186_() + livingEntity.m_20206_() * 0.5, ez = livingEntity.m_20189_();
                // The 2.48 divisor makes the outer half-extent 1.24s equal half the larger of
                // width and height (minimum 0.5). For example, height 1.8 gives s ≈ 0.726 and an
                // outer half-extent of 0.9, so the rainbow box just spans 1.8.
                float s = Math.max(Math.max(livingEntity.m_20205_(), livingEntity.m_20206_()), 0.5f) / 2.48f;

                // 灰色
                poseStack.m_85836_();
                poseStack.m_85837_(ex, ey, ez);
                // Each box gets its own push/pop for its rotation, while the entity translation
                // stays pushed until all three are drawn.
                poseStack.m_85836_();
                poseStack.m_252781_(Axis.f_252529_.m_252977_(deg));
                poseStack.m_252781_(Axis.f_252436_.m_252977_(deg));
                poseStack.m_252781_(Axis.f_252403_.m_252977_(deg));
                GeometryRenderHelper.renderLineBox(poseStack, bufferSource, -0.6f * s, -0.6f * s, -0.6f * s, 0.6f * s, 0.6f * s, 0.6f * s, 0.5F, 0.5F, 0.5F, 0.7F, 0.5F, 0.5F, 0.5F, RenderType.f_110371_);
                poseStack.m_85849_();
                // 红色
                poseStack.m_85836_();
                poseStack.m_252781_(Axis.f_252529_.m_252977_(deg1));
                poseStack.m_252781_(Axis.f_252436_.m_252977_(deg1));
                poseStack.m_252781_(Axis.f_252403_.m_252977_(deg1));
                GeometryRenderHelper.renderLineBox(poseStack, bufferSource, -1.0f * s, -1.0f * s, -1.0f * s, 1.0f * s, 1.0f * s, 1.0f * s, 1F, 0.2F, 0.2F, 0.8F, 1F, 0.2F, 0.2F, RenderType.f_110371_);
                poseStack.m_85849_();
                // 彩虹
                poseStack.m_85836_();
                poseStack.m_252781_(Axis.f_252529_.m_252977_(deg2));
                poseStack.m_252781_(Axis.f_252436_.m_252977_(deg2));
                poseStack.m_252781_(Axis.f_252403_.m_252977_(deg2));
                GeometryRenderHelper.renderLineBox(poseStack, bufferSource, -1.24f * s, -1.24f * s, -1.24f * s, 1.24f * s, 1.24f * s, 1.24f * s, rr, rg, rb, 0.81F, rr, rg, rb, RenderType.f_110371_);
                poseStack.m_85849_();
                // Pops the entity translation. Pushes and pops must stay balanced with the outer
                // pop below, or the caller's PoseStack is left offset.
                poseStack.m_85849_();
            }
        }
        if (hasAny) bufferSource.m_109911_();
        poseStack.m_85849_();
    }
}
