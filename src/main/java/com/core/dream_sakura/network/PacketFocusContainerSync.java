/*
 * Carries the server's scan of foci in the held wand's bag and in containers; the client hands
 * both lists to FocusContainerClientCache.update.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.compat.goety.FocusEntry;
import com.core.dream_sakura.compat.goety.WandFocusEntry;
import com.core.dream_sakura.compat.goety.client.FocusContainerClientCache;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** The server's scan of the held wand's bag and the focus containers: the client stores it for the focus wheel. */
public record PacketFocusContainerSync(List<WandFocusEntry> wandEntries, List<FocusEntry> entries) {
    /**
     * Each list goes as a count, then its entries; a wand entry is a stack and a slot, and a
     * container entry is stack, container slot, source, curio id ("" for null) and sub slot.
     */
    public static void encode(PacketFocusContainerSync msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.wandEntries.size());
        for (WandFocusEntry e : msg.wandEntries) buf.m_130055_(e.focus()).m_130130_(e.slot());
        buf.m_130130_(msg.entries.size());
        for (FocusEntry e : msg.entries)
            buf.m_130055_(e.focus()).m_130130_(e.containerSlot()).m_130068_(e.source()).m_130070_(e.curioId() == null ? "" : e.curioId()).m_130130_(e.subSlot());
    }

    public static PacketFocusContainerSync decode(FriendlyByteBuf buf) {
        List<WandFocusEntry> wand = new ArrayList<>();
        // Each loop counts down from the count it read, so a count of 0 gives an empty list; a
        // count of 2 reads two (stack, slot) pairs.
        for (int n = buf.m_130242_(); n > 0; n--) wand.add(new WandFocusEntry(buf.m_130267_(), buf.m_130242_()));
        List<FocusEntry> entries = new ArrayList<>();
        for (int n = buf.m_130242_(); n > 0; n--) {
            var focus = buf.m_130267_();
            int containerSlot = buf.m_130242_();
            FocusEntry.Source source = buf.m_130066_(FocusEntry.Source.class);
            String curioId = buf.m_130277_();
            // As in encode, an empty curio id comes back as null.
            entries.add(new FocusEntry(focus, containerSlot, source, curioId.isEmpty() ? null : curioId, buf.m_130242_()));
        }
        return new PacketFocusContainerSync(wand, entries);
    }

    public static void handle(PacketFocusContainerSync msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> FocusContainerClientCache.update(msg.wandEntries, msg.entries));
        ctx.get().setPacketHandled(true);
    }
}
