// Stand-in for Forge's SimpleChannel (stubs/): each message is encoded into a buffer, decoded on
// the other side and handed to its handler. Client and server share this process: a packet for
// the server comes from the local client's player; a packet for players reaches the client when
// the local player is among them.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class SimpleChannel {
    private record Codec<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Codec<?>> byClass = new HashMap<>();
    private final Map<Integer, Codec<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        if (byId.containsKey(id) || byClass.containsKey(type)) throw new IllegalArgumentException("Duplicate message " + id + " / " + type);
        Codec<M> codec = new Codec<>(id, encoder, decoder, handler, direction);
        byClass.put(type, codec);
        byId.put(id, codec);
    }

    public void sendToServer(Object message) {
        Minecraft mc = Minecraft.m_91087_();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no local player or running server, the message is dropped without notice.
        if (mc == null || mc.f_91074_ == null || server == null) return;
        deliver(message, NetworkDirection.PLAY_TO_SERVER, server.m_6846_().m_11259_(mc.f_91074_.m_20148_()));
    }

    public void send(PacketDistributor.PacketTarget target, Object message) {
        if (target.players() == null) { sendToServer(message); return; }
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) return;
        UUID local = mc.f_91074_.m_20148_();
        // Only the local client is reached, and it is reached once. Messages for other players go
        // nowhere, unlike Forge, which sends to each target's connection.
        for (ServerPlayer p : target.players()) {
            if (p.m_20148_().equals(local)) {
                deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(Object message, NetworkDirection dir, ServerPlayer sender) {
        Codec<M> codec = (Codec<M>) byClass.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        if (codec.direction.isPresent() && codec.direction.get() != dir)
            throw new IllegalStateException(message.getClass().getSimpleName() + " may only travel " + codec.direction.get());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(codec.id);
        codec.encoder.accept((M) message, buf);
        Codec<M> receiving = (Codec<M>) byId.get(buf.m_130242_());
        M decoded = receiving.decoder.apply(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Packet " + message.getClass().getSimpleName() + " left " + buf.readableBytes() + " bytes unread");
        NetworkEvent.Context ctx = new NetworkEvent.Context(dir, sender);
        // The handler runs at once on the sending thread; Forge runs it later on the receiving
        // side's network thread.
        receiving.handler.accept(decoded, () -> ctx);
    }
}
