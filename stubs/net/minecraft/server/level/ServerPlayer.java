// Stand-in for Minecraft's ServerPlayer (stubs/): the server's player. What it is shown and the
// menus it opens reach the client of this single-player game, which is in the same process.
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
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        f_36096_ = menu;
        // The open-screen packet: the local client builds its copy of the menu and its screen.
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null && mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(m_20148_()))
            net.minecraft.client.gui.screens.MenuScreens.m_96201_(menu.m_6772_(), mc, containerCounter, provider.m_5446_());
        return OptionalInt.of(containerCounter);
    }

    /** connection */
    public final net.minecraft.server.network.ServerGamePacketListenerImpl f_8906_ = new net.minecraft.server.network.ServerGamePacketListenerImpl();
}
