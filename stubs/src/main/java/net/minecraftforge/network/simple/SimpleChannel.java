// Stand-in for Forge 47's SimpleChannel (the host is served by no registry here).
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.LocalConnection;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * One channel of messages: each is encoded into a buffer, decoded on the receiving side and
 * handed to its handler on that side's main thread.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation name() {
        return name;
    }

    /** The number of message types registered. */
    public int messageCount() {
        return messages.size();
    }

    private record Message<M>(int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    /** From the client to the server, as the client's player. */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = LocalConnection.clientPlayer();
        if (sender == null) throw new IllegalStateException("No client is connected");
        Message<M> type = lookup(message, NetworkDirection.PLAY_TO_SERVER);
        // Unlike Forge, which writes the message to the network connection, this stub encodes and
        // decodes it at once in the same process and hands the decoded copy to LocalConnection.
        M received = roundTrip(type, message);
        NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender);
        LocalConnection.toServer(() -> type.consumer().accept(received, () -> context));
    }

    /** From the server to the target's players. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<M> type = lookup(message, NetworkDirection.PLAY_TO_CLIENT);
        for (ServerPlayer player : target.players().get()) {
            M received = roundTrip(type, message);
            LocalConnection.record(player, received);
            NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null);
            LocalConnection.toClient(player, () -> type.consumer().accept(received, () -> context));
        }
    }

    @SuppressWarnings("unchecked")
    private <M> Message<M> lookup(M message, NetworkDirection direction) {
        Message<M> type = (Message<M>) messages.get(message.getClass());
        if (type == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName());
        if (type.direction() != direction) throw new IllegalStateException(message.getClass().getSimpleName() + " is " + type.direction());
        return type;
    }

    private static <M> M roundTrip(Message<M> type, M message) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(type.id());
        type.encoder().accept(message, buf);
        if (buf.m_130242_() != type.id()) throw new IllegalStateException("Message id mismatch");
        M decoded = type.decoder().apply(buf);
        if (buf.readableBytes() != 0) throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + message.getClass().getSimpleName());
        return decoded;
    }

    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /**
         * The handler is stored as given; Forge's consumerMainThread wraps it so it runs through
         * the context's work queue and marks the packet handled.
         */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            if (channel.messages.values().stream().anyMatch(m -> m.id() == id)) throw new IllegalStateException("Duplicate id " + id);
            channel.messages.put(type, new Message<>(id, direction, encoder, decoder, consumer));
        }
    }
}
