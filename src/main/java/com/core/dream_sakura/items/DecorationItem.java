/*
 * A wearable curio item assembled by Builder: callbacks, damage immunities, a skill binding, a
 * music resource and a crafting callback are set at build time, and the constructor registers any
 * skill binding with SkillRegistry. Curios calls drive the equip and unequip callbacks, and other
 * code reads immunities through IDamageImmunity or wornImmunity. The item id "dream_finale" turns
 * on extra behaviour: a cooldown argument and animated lyrics in the tooltip and, while the
 * stack's tag holds SwordForm, a blocking use pose, a custom first-person hand transform and a
 * crouching use that ends frozen entities in every server level.
 */
package com.core.dream_sakura.items;

import com.core.dream_sakura.api.tooltip.TooltipHelper;
import com.core.dream_sakura.enums.DamageType;
import com.core.dream_sakura.listener.IDamageImmunity;
import com.core.dream_sakura.power.DreamSakuraDamageSource;
import com.core.dream_sakura.skill.SkillBinding;
import com.core.dream_sakura.skill.SkillRegistry;
import com.core.dream_sakura.util.DreamFinaleTooltipAnimation;
import com.core.dream_sakura.util.EntityUtil;
import com.mega.endinglib.common.capability.EndingLibraryEntityCapability;
import com.mega.endinglib.proxy.CommonProxy;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.eca.api.EcaAPI;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.util.LazyOptional;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class DecorationItem extends Item implements ICurioItem, IDamageImmunity {
    /**
     * Compared with "dream_finale" throughout to switch that item's special cases on, and handed
     * to TooltipHelper's context builder.
     */
    private final String itemId;
    /**
     * Despite its name, it is run from curioTick on every tick the item is worn, not once on
     * equip, so it must be cheap and safe to repeat.
     */
    private final BiConsumer<SlotContext, ItemStack> curioEquipCallback;
    private final BiConsumer<SlotContext, ItemStack> curioUnequipCallback;
    /**
     * Not final: setImmunityProvider can replace it after construction. getImmunities applies it
     * on each call, so a null provider there makes getImmunities throw NullPointerException.
     */
    private Function<ItemStack, Set<DamageType>> immunityProvider;
    private final SkillBinding skillBinding;
    private final ResourceLocation musicResource;
    private final Builder.OnCraftedCallback onCraftedCallback;

    private DecorationItem(Builder builder) {
        // The builder's properties always pass through m_41487_(1) before reaching Item, whatever
        // the caller set.
        super(builder.properties.m_41487_(1));
        this.itemId = builder.itemId;
        this.curioEquipCallback = builder.curioEquipCallback;
        this.curioUnequipCallback = builder.curioUnequipCallback;
        this.immunityProvider = builder.immunityProvider;
        this.skillBinding = builder.skillBinding;
        this.musicResource = builder.musicResource;
        this.onCraftedCallback = builder.onCraftedCallback;

        // 注册技能绑定
        if (skillBinding != null) {
            // Registration happens inside the constructor, so calling build() twice on one Builder
            // calls registerBinding twice with the same binding.
            SkillRegistry.registerBinding(skillBinding);
        }
    }

    @Override
    public void m_7373_(@Nonnull ItemStack stack, @Nullable Level level,
                                @Nonnull List<Component> tooltip, @Nonnull TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        // Both tooltip sections, shown while Shift or Ctrl is held, get the same argument: for
        // dream_finale with a binding, the cooldown in milliseconds as whole seconds ("%.0f" turns
        // 90000 into "90" and 1500 into "2"); otherwise an empty string.
        TooltipHelper.TooltipContext.Builder ctx = TooltipHelper.TooltipContext.builder(itemId);

        // 如果是 dream_finale，添加技能冷却时间参数
        Object sectionArgs = "dream_finale".equals(itemId) && skillBinding != null
                ? String.format("%.0f", skillBinding.getCooldown() / 1000.0) : "";

        // 1. 描述 (Shift)
        ctx.section(s -> s
                .type("describe")
                .showWhen(TooltipHelper.Visibility.SHIFT_DOWN)
                .args(sectionArgs));

        // 2. 效果 (Ctrl)
        ctx.section(s -> s
                .type("effect")
                .showWhen(TooltipHelper.Visibility.CTRL_DOWN)
                .args(sectionArgs));

        // 3. 技能信息
        if (skillBinding != null) {
            // The skill line pairs the binding's description with the text from its key mapping's
            // getKey().m_84874_().
            ctx.skill(skillBinding.getDescription(), skillBinding.getkeyMapping().getKey().m_84874_());
        }

        // Everything built above is added in this single call after super's lines; the lyrics
        // below come after it.
        TooltipHelper.addTooltip(stack, level, tooltip, flag, ctx.build());

        // 4. 歌词 (dream_finale): the lyrics type out along the game time, 133 s a round
        if ("dream_finale".equals(itemId) && level != null) {
            // Each game tick counts as 50 ms and the result wraps at TOTAL_MS, so tick 40 asks for
            // the lines at 2000 ms into the round. With a null level no lyrics are shown.
            for (String line : DreamFinaleTooltipAnimation.getAnimatedLines(level.m_46467_() * 50 % DreamFinaleTooltipAnimation.TOTAL_MS)) {
                if (!line.isEmpty()) tooltip.add(Component.m_237113_(line));
            }
        }
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // A stack flagged SwordForm is refused by every slot; any other stack is accepted only by
        // the slot whose identifier is "halo".
        if(stack.m_41784_().m_128471_("SwordForm")){
            return false;
        }
        return "halo".equals(slotContext.identifier());
    }

    /**
     * Acts only when itemID equals this item's id, the entity is a Player, the player's level
     * passes the server-side check and m_7500_ is false. Then three ability flags are set false,
     * and a ServerPlayer also gets m_6885_ called after the change.
     */
    public void disableMayfly(String itemID, SlotContext slotContext) {
        if (itemID.equals(this.itemId)) {
            LivingEntity entity = slotContext.entity();
            if (entity instanceof Player player && !player.m_9236_().m_5776_()) {
                Abilities abilities = player.m_150110_();
                if (!player.m_7500_()) {
                    abilities.f_35936_ = false; // 禁用飞行能力
                    abilities.f_35935_ = false; // 停止飞行
                    abilities.f_35934_ = false;
                    if (player instanceof ServerPlayer serverPlayer) {
                        serverPlayer.m_6885_();
                    }
                }
            }
        }
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        // Using the item never equips it through Curios; right-clicks always reach m_7203_
        // instead.
        return false;
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        // Null only if a caller passed null to the builder, whose default is a no-op.
        if (curioEquipCallback != null) {
            curioEquipCallback.accept(slotContext, stack);
        }
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        // Non-player wearers get neither the unequip callback nor the flight reset. For players
        // the callback runs first. Then, unless m_7500_ or m_5833_ is true, the DreamFinaleFly
        // marker in persistent data decides whether two ability flags are cleared; removing the
        // marker means the reset happens only once per marking.
        LivingEntity entity = slotContext.entity();
        if (entity instanceof Player player) {
            if (curioUnequipCallback != null) {
                curioUnequipCallback.accept(slotContext, stack);
            }

            if (!player.m_7500_() && !player.m_5833_() &&
                player.getPersistentData().m_128471_("DreamFinaleFly")) {
                player.m_150110_().f_35936_ = false;
                player.m_150110_().f_35935_ = false;
                player.getPersistentData().m_128473_("DreamFinaleFly");
                player.m_6885_();
            }
        }
    }

    @Override
    public int m_6473_() {
        return 1;
    }

    @Override
    public void m_7836_(@Nonnull ItemStack stack, @Nonnull Level level, @Nonnull Player player) {
        // super runs first; the crafted callback is optional and comes after it.
        super.m_7836_(stack, level, player);

        // 执行自定义合成回调
        if (onCraftedCallback != null) {
            onCraftedCallback.onCrafted(stack, level, player);
        }
    }

    public String getItemId() {
        return itemId;
    }

    public boolean isPlayingMusic() {
        // True whenever a music resource was given to the builder; it does not track whether
        // anything is playing.
        return musicResource != null;
    }

    public ResourceLocation getMusicResource() {
        return musicResource;
    }

    @Override
    public Set<DamageType> getImmunities(ItemStack stack) {
        // The builder default gives an empty set, so an item built without a provider is immune to
        // nothing.
        return immunityProvider.apply(stack);
    }

    /** Whether a DecorationItem the player wears in a curio slot holds the immunity. */
    public static boolean wornImmunity(Player player, DamageType type) {
        // Searches the player's curios inventory for any worn DecorationItem whose immunity set,
        // computed for that stack, contains type. A player without a curios inventory gives false.
        return CuriosApi.getCuriosInventory(player).map(inv -> !inv.findCurios(stack -> stack.m_41720_() instanceof DecorationItem item
                && item.getImmunities(stack).contains(type)).isEmpty()).orElse(false);
    }
    public void setImmunityProvider(Function<ItemStack, Set<DamageType>> immunityProvider) {
        // Affects every later getImmunities call, because the provider is read again on each call.
        this.immunityProvider = immunityProvider;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm,
                                                   ItemStack itemInHand, float partialTick,
                                                   float equipProcess, float swingProcess) {
                // Only dream_finale in SwordForm, and only while the player is using this exact
                // stack (a reference comparison), gets the custom transform; returning false
                // leaves the default hand transform in place.
                if (!"dream_finale".equals(itemId) ||
                    !itemInHand.m_41784_().m_128471_("SwordForm")) {
                    return false;
                }

                if (!player.m_6117_() || player.m_21211_() != itemInHand) {
                    return false;
                }

                // i is 1 for the right arm and -1 for the left; it mirrors both x offsets and the
                // second and third rotations. equipProcess moves the item down by up to a further
                // 0.6.
                int i = (arm == HumanoidArm.RIGHT) ? 1 : -1;

                // 应用变换，调整位置
                poseStack.m_252880_(i * 0.56F, -0.52F + equipProcess * -0.6F, -0.72F);
                poseStack.m_252880_(i * -0.14142136F, 0.08F, 0.14142136F);
                poseStack.m_252781_(Axis.f_252529_.m_252977_(-102.25F));
                poseStack.m_252781_(Axis.f_252436_.m_252977_((float)i * 13.365F));
                poseStack.m_252781_(Axis.f_252403_.m_252977_((float)i * 78.05F));

                return true;
            }
        });
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        // Same SwordForm test as m_8105_ and m_7203_; every other stack keeps the base class
        // results.
        if ("dream_finale".equals(itemId) &&
            stack.m_41784_().m_128471_("SwordForm")) {
            return UseAnim.BLOCK;
        }
        return super.m_6164_(stack);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        if ("dream_finale".equals(itemId) &&
            stack.m_41784_().m_128471_("SwordForm")) {
            return 72000; // 长时间使用
        }
        return super.m_8105_(stack);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // A SwordForm right-click always starts using the item in that hand, crouching or not, on
        // both client and server; a crouching click with level.f_46443_ false and a non-null
        // level.m_7654_() first clears frozen entities.
        if ("dream_finale".equals(itemId) &&
            stack.m_41784_().m_128471_("SwordForm")) {

            // 蹲下右键终止时停
            if (player.m_6144_() && !level.f_46443_) {
                // 遍历所有世界中的所有实体，清理时停状态
                if (level.m_7654_() != null) {
                    // Walks every entity in every server level, skipping only the user. Each one
                    // whose EndingLibrary capability reports frozen is unfrozen; a living one is
                    // passed to EntityUtil.DsSetDead with a zero-amount timeStopRemove source, and
                    // any that still fails the m_213877_ check goes to EcaAPI.memoryRemove as
                    // KILLED. Frozen entities are ended, not released.
                    for (ServerLevel serverLevel : level.m_7654_().m_129785_()) {
                        for (Entity entity : serverLevel.m_8583_()) {
                            if (entity == player) continue;

                            LazyOptional<EndingLibraryEntityCapability> capOpt = CommonProxy.getEntityCapOptional(entity);
                            boolean isFrozen = capOpt.map(EndingLibraryEntityCapability::isFrozen).orElse(false);

                            if (isFrozen) {
                                capOpt.ifPresent(cap -> cap.setFrozen(false));
                                if (entity instanceof LivingEntity le) {
                                    DamageSource source = DreamSakuraDamageSource.timeStopRemove(player, player.m_21205_(), 0.0F);
                                    EntityUtil.DsSetDead(le, source);
                                }
                                if (!entity.m_213877_()) {
                                    EcaAPI.memoryRemove(entity, Entity.RemovalReason.KILLED);
                                }
                            }
                        }
                    }
                }
            }
            // 刃形态下开始使用（格挡姿态）
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }

        // 其他饰品的默认右键行为
        return InteractionResultHolder.m_19098_(stack);
    }

    /**
     * Builder 类，用于构建 DecorationItem 实例
     */
    public static class Builder {
        /**
         * Defaults: no-op equip and unequip callbacks, an empty immunity set, and no skill
         * binding, music or crafted callback. build() copies the values held at that moment into a
         * new item.
         */
        private final String itemId;
        private final Item.Properties properties;
        private BiConsumer<SlotContext, ItemStack> curioEquipCallback = (slotContext, stack) -> {};
        private BiConsumer<SlotContext, ItemStack> curioUnequipCallback = (slotContext, stack) -> {};
        private Function<ItemStack, Set<DamageType>> immunityProvider = stack -> Collections.emptySet();
        private SkillBinding skillBinding = null;
        private ResourceLocation musicResource = null;
        private Builder.OnCraftedCallback onCraftedCallback = null;

        /**
         * 合成回调函数式接口
         */
        @FunctionalInterface
        public interface OnCraftedCallback {
            /**
             * Called after super's crafted handling, with the crafted stack, the level and the
             * player.
             */
            void onCrafted(ItemStack stack, Level level, Player player);
        }

        /**
         * 创建Builder
         * @param itemId 物品ID
         * @param properties 物品属性
         */
        public Builder(String itemId, Item.Properties properties) {
            // Only the id and properties are required; every other setting has a default.
            this.itemId = itemId;
            this.properties = properties;
        }

        /**
         * 设置饰品装备回调
         * @param callback 装备回调
         * @return Builder实例
         */
        public Builder withCurioEquipCallback(BiConsumer<SlotContext, ItemStack> callback) {
            // Replaces the no-op default; the callback then runs every curio tick (see curioTick).
            this.curioEquipCallback = callback;
            return this;
        }

        /**
         * 设置饰品卸下回调
         * @param callback 卸下回调
         * @return Builder实例
         */
        public Builder withCurioUnequipCallback(BiConsumer<SlotContext, ItemStack> callback) {
            this.curioUnequipCallback = callback;
            return this;
        }

        /**
         * 未实现，忽略参数
         * @return 始终为 null
         */
        public Builder withCurioTickCallback(@Nullable Object o) {
            return null;
        }

        /**
         * 设置免疫伤害类型提供者
         * @param provider 免疫伤害类型提供者
         * @return Builder实例
         */
        public Builder withImmunityProvider(Function<ItemStack, Set<DamageType>> provider) {
            // The provider is applied to the stack on each getImmunities call, so the set it
            // returns can depend on that stack's tag.
            this.immunityProvider = provider;
            return this;
        }

        /**
         * 设置技能绑定
         * @param skillBinding 技能绑定配置
         * @return Builder实例
         */
        public Builder withSkillBinding(SkillBinding skillBinding) {
            // The binding is registered with SkillRegistry when build() constructs the item, not
            // here.
            this.skillBinding = skillBinding;
            return this;
        }

        /**
         * 设置音乐资源
         * @param musicResource 音乐资源位置
         * @return Builder实例
         */
        public Builder withMusicResource(ResourceLocation musicResource) {
            // Any non-null value makes isPlayingMusic return true.
            this.musicResource = musicResource;
            return this;
        }

        /**
         * 设置合成回调
         * @param callback 合成回调
         * @return Builder实例
         */
        public Builder withOnCraftedCallback(Builder.OnCraftedCallback callback) {
            this.onCraftedCallback = callback;
            return this;
        }

        /**
         * 构建DecorationItem实例
         * @return DecorationItem实例
         */
        public DecorationItem build() {
            // Each call makes a new item from the current settings.
            return new DecorationItem(this);
        }
    }
}
