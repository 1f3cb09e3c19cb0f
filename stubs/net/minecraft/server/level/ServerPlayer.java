// Stand-in for Minecraft's ServerPlayer (stubs/): the server's player. What it is shown, the menus it
// opens and closes, its open menu's slot changes (broadcast each tick), its selected hotbar slot, armour,
// off-hand and its abilities reach the client of this single-player game, which is in the same process.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

import java.util.OptionalInt;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    private int containerCounter;
    private Component tabListDisplayName;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
        f_36095_.synchronizer = this::sendSlotChange;
    }

    /** The client's copy of this player, when it is the local client's player. */
    private net.minecraft.client.player.LocalPlayer client() { return isLocalClient() ? Minecraft.m_91087_().f_91074_ : null; }

    /** The slot packet: the client's copy of the menu (the inventory's, id 0, or the open one of that id) takes the stack. */
    private void sendSlotChange(AbstractContainerMenu menu, int slot, net.minecraft.world.item.ItemStack stack) {
        var client = client();
        AbstractContainerMenu copy = client == null ? null : menu.f_38840_ == 0 ? client.f_36095_ : client.f_36096_;
        if (copy != null && copy.f_38840_ == menu.f_38840_ && slot < copy.f_38839_.size()) copy.m_38853_(slot).m_5852_(stack);
    }

    private int sentSelected = -1;
    private final java.util.Map<net.minecraft.world.entity.EquipmentSlot, net.minecraft.world.item.ItemStack> sentEquipment = new java.util.EnumMap<>(net.minecraft.world.entity.EquipmentSlot.class);

    /**
     * tick: the open menu's changes go to the client, and the selected slot, the armour and the
     * off-hand when the server changed them.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        f_36096_.m_38946_();
        var client = client();
        if (client == null) return;
        if (m_150109_().f_35977_ != sentSelected) client.m_150109_().f_35977_ = sentSelected = m_150109_().f_35977_;
        for (var slot : net.minecraft.world.entity.EquipmentSlot.values()) {
            var now = m_6844_(slot);
            if (slot == net.minecraft.world.entity.EquipmentSlot.MAINHAND || net.minecraft.world.item.ItemStack.m_41728_(sentEquipment.getOrDefault(slot, net.minecraft.world.item.ItemStack.f_41583_), now)) continue;
            sentEquipment.put(slot, now.m_41777_());
            client.m_8061_(slot, now.m_41777_());
        }
    }

    /** closeContainer: the close packet closes the client's screen and its copy of the menu. */
    @Override
    public void m_6915_() {
        super.m_6915_();
        var client = client();
        if (client == null) return;
        Minecraft.m_91087_().m_91152_(null);
        client.m_6915_();
    }

    /** onUpdateAbilities: the abilities packet sets the client's copy. */
    @Override
    public void m_6885_() {
        var client = client();
        if (client == null) return;
        var from = m_150110_();
        var to = client.m_150110_();
        to.f_35934_ = from.f_35934_;
        to.f_35935_ = from.f_35935_;
        to.f_35936_ = from.f_35936_;
        to.f_35937_ = from.f_35937_;
    }

    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    private boolean isLocalClient() {
        Minecraft mc = Minecraft.m_91087_();
        return mc != null && mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(m_20148_());
    }

    /** Forge: asks TabListNameFormat listeners again; null shows the plain name. */
    public void refreshTabListName() {
        PlayerEvent.TabListNameFormat event = new PlayerEvent.TabListNameFormat(this);
        MinecraftForge.EVENT_BUS.post(event);
        // No display-name update packet goes out here; Forge's broadcasts one when the name
        // changed.
        tabListDisplayName = event.getDisplayName();
    }

    /** getTabListDisplayName */
    public Component m_8957_() { return tabListDisplayName; }

    /** createCommandSourceStack: the host's players are operators (level 4). */
    @Override
    public CommandSourceStack m_20203_() { return new CommandSourceStack(f_8924_, m_284548_(), this, 4); }

    @Override
    public void m_213846_(Component message) {
        if (isLocalClient()) Minecraft.m_91087_().f_91065_.addChat(message);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (!isLocalClient()) return;
        if (actionBar) Minecraft.m_91087_().f_91065_.m_93063_(message, false);
        else Minecraft.m_91087_().f_91065_.addChat(message);
    }

    @Override
    public OptionalInt m_5893_(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        // An already open menu is not closed first and no PlayerContainerEvent.Open is posted;
        // Minecraft's openMenu does both.
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        f_36096_ = menu;
        menu.synchronizer = this::sendSlotChange;
        // The open-screen packet: the local client builds its copy of the menu and its screen.
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null && mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(m_20148_()))
            net.minecraft.client.gui.screens.MenuScreens.m_96201_(menu.m_6772_(), mc, containerCounter, provider.m_5446_());
        return OptionalInt.of(containerCounter);
    }

    /** connection */
    public final net.minecraft.server.network.ServerGamePacketListenerImpl f_8906_ = new net.minecraft.server.network.ServerGamePacketListenerImpl();
}
