// Stand-in for Minecraft's Player (stubs/): profile, inventory (its selected slot is the main
// hand), open menu, abilities, the attack, messages and the display name (Forge's NameFormat event).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import java.util.OptionalInt;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    /** inventoryMenu / containerMenu */
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    private Component displayname;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.profile = profile;
        this.uuid = profile.getId();
        this.f_36095_ = new InventoryMenu(inventory);
        this.f_36096_ = f_36095_;
        m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_).m_22100_(1.0);
    }

    /** getGameProfile */
    public GameProfile m_36316_() { return profile; }
    /** getInventory */
    public Inventory m_150109_() { return inventory; }

    @Override public ItemStack m_21205_() { return inventory.m_36056_(); }
    @Override public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : super.m_21120_(hand); }
    /** setItemInHand: the main hand is the inventory's selected slot (setItemSlot(MAINHAND) comes here too). */
    @Override public void m_21008_(InteractionHand hand, ItemStack stack) { if (hand == InteractionHand.MAIN_HAND) inventory.m_6836_(inventory.f_35977_, stack); else super.m_21008_(hand, stack); }

    /** openMenu: the server side opens it; empty elsewhere. */
    public OptionalInt m_5893_(MenuProvider provider) { return OptionalInt.empty(); }

    /** closeContainer */
    public void m_6915_() { f_36096_ = f_36095_; }

    /** getDisplayName: the name as Forge's NameFormat event last decorated it. */
    public Component m_5446_() {
        if (displayname == null) refreshDisplayName();
        return displayname;
    }

    /** Forge: asks NameFormat listeners again. */
    public void refreshDisplayName() {
        PlayerEvent.NameFormat event = new PlayerEvent.NameFormat(this, Component.m_237113_(profile.getName()));
        MinecraftForge.EVENT_BUS.post(event);
        displayname = event.getDisplayname();
    }

    /** interactOn (the server's use on an entity): Forge's EntityInteract; the entities here have no use of their own. */
    public net.minecraft.world.InteractionResult m_36157_(net.minecraft.world.entity.Entity target, InteractionHand hand) {
        // A cancelled EntityInteract still gives PASS here, whereas the game returns the event's
        // cancellation result.
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract(this, hand, target));
        return net.minecraft.world.InteractionResult.PASS;
    }

    /** displayClientMessage: chat or action bar. */
    public void m_5661_(Component message, boolean actionBar) {}

    /**
     * attack: Forge's AttackEntityEvent and the held item's onLeftClickEntity (either may stop it),
     * then a player hit of the attack damage attribute; a client's target takes no hurt (the
     * server's attack hurts it).
     */
    public void m_5706_(net.minecraft.world.entity.Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.AttackEntityEvent(this, target))) return;
        ItemStack held = m_21205_();
        if (!held.m_41619_() && held.m_41720_().onLeftClickEntity(held, this, target)) return;
        // This stub only hurts the target, whereas the game's attack also scales by attack
        // strength and adds knockback, crits, sweeps and enchantment damage.
        if (!m_9236_().f_46443_ && target instanceof LivingEntity living)
            living.m_6469_(m_269291_().m_269075_(this), (float) m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_));
    }

    private final Abilities abilities = new Abilities();

    /** getAbilities / onUpdateAbilities (nothing to send here) */
    public Abilities m_150110_() { return abilities; }
    public void m_6885_() {}
    /** isCreative / isSpectator: every player here plays survival. */
    public boolean m_7500_() { return false; }
    public boolean m_5833_() { return false; }

    /**
     * Forge's canReach: from the eyes, the nearest point of the entity's box lies within the
     * entity reach plus padding, or the block's centre within the block reach plus padding.
     */
    public boolean canReach(net.minecraft.world.entity.Entity entity, double padding) {
        var box = entity.m_20191_();
        double ey = m_20186_() + m_20192_(), reach = m_21133_(net.minecraftforge.common.ForgeMod.ENTITY_REACH.get()) + padding;
        double dx = Math.max(box.f_82288_ - m_20185_(), Math.max(0, m_20185_() - box.f_82291_));
        double dy = Math.max(box.f_82289_ - ey, Math.max(0, ey - box.f_82292_));
        double dz = Math.max(box.f_82290_ - m_20189_(), Math.max(0, m_20189_() - box.f_82293_));
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }
    public boolean canReach(net.minecraft.core.BlockPos pos, double padding) {
        double dx = pos.m_123341_() + 0.5 - m_20185_(), dy = pos.m_123342_() + 0.5 - m_20186_() - m_20192_(), dz = pos.m_123343_() + 0.5 - m_20189_();
        double reach = getBlockReach() + padding;
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }
    /** Forge's getBlockReach: the attribute's default, 4.5, for every player here. */
    public double getBlockReach() { return 4.5; }

    /** Forge's createAttributes adds entity reach to every player; a player's attack damage starts at 1. */
    static {
        var attributes = net.minecraft.world.entity.ai.attributes.DefaultAttributes.of(net.minecraft.world.entity.EntityType.f_20532_);
        attributes.add(net.minecraftforge.common.ForgeMod.ENTITY_REACH.get());
        attributes.add(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_);
    }
    private final net.minecraft.world.item.ItemCooldowns cooldowns = new net.minecraft.world.item.ItemCooldowns();
    /** getCooldowns */
    public net.minecraft.world.item.ItemCooldowns m_36335_() { return cooldowns; }

    /** Mojang names of isCreative / isSpectator, as some of the mod's code calls them. */
    public boolean isCreative() { return m_7500_(); }
    public boolean isSpectator() { return m_5833_(); }
    // Sword-form combat.
    /** resetAttackStrengthTicker */
    public void m_36334_() { attackStrengthTicker = 0; }
    public int attackStrengthTicker;
    /** crit: the critical-hit particles (counted). */
    public void m_5704_(net.minecraft.world.entity.Entity target) { crits++; }
    public int crits;
    /** getStandingEyeHeight: a player's eye stays at the pose's height whatever the size. */
    @Override
    protected float m_6380_(net.minecraft.world.entity.EntityDimensions size) { return m_6144_() ? 1.27f : 1.62f; }

    /** getMainArm (PlayerModelMixin): the right arm, the game's default. */
    public net.minecraft.world.entity.HumanoidArm m_5737_() { return net.minecraft.world.entity.HumanoidArm.RIGHT; }
}
