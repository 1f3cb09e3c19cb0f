/*
 * Sent from client to server to move the sender's open TrashMenu to a row offset; the server
 * clamps the offset and reloads the menu's view.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.inventory.TrashMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;

public class PacketTrashScroll {
    private final int offset;

    public PacketTrashScroll(int offset) { this.offset = offset; }

    public static void encode(PacketTrashScroll m, FriendlyByteBuf b) { b.writeInt(m.offset); }
    public static PacketTrashScroll decode(FriendlyByteBuf b) { return new PacketTrashScroll(b.readInt()); }

    public static void handle(PacketTrashScroll m, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (ctx.get().getSender() != null) {
                // Packets are ignored unless the sender's f_36096_ is a TrashMenu.
                AbstractContainerMenu container = ctx.get().getSender().f_36096_;
                if (container instanceof TrashMenu menu) {
                    // Rows are the item count divided by 9, rounded up, minus 4: 50 items give 6
                    // rows and a max of 2, while 20 items give 3 - 4 = -1, which becomes 0.
                    int max = Math.max(0, (menu.getTotalCount() + 9 - 1) / 9 - 4);
                    // The requested offset is clamped to 0..max, e.g. -3 becomes 0 and 10 with max
                    // 2 becomes 2.
                    menu.scrollOffset = Math.max(0, Math.min(m.offset, max));
                    menu.loadView(menu.scrollOffset);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
