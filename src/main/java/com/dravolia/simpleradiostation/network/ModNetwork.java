/*
 * Builds the mod's single Forge SimpleChannel and registers each payload on it with a direction,
 * an encoder, a decoder and a main-thread handler. register assigns message ids in call order
 * through the shared nextId counter, so client and server must register the same payloads in the
 * same order. Server-bound handlers receive the sending ServerPlayer, while client-bound handlers
 * receive only the message. The send helpers wrap PacketDistributor targets for one player, a
 * radius around a block, a chunk's trackers, or an entity's trackers plus itself.
 */
package com.dravolia.simpleradiostation.network;

import com.dravolia.simpleradiostation.SimpleRadioStation;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    /**
     * Both acceptance checks use equals on this string, so a peer is accepted only when it reports
     * exactly the same version.
     */
    private static final String PROTOCOL_VERSION = "5";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            SimpleRadioStation.id("main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    /**
     * Discriminator counter shared by toServer and toClient; each registration takes the next
     * value, so the ids depend only on call order inside register.
     */
    private static int nextId = 0;

    private ModNetwork() {
    }

    /**
     * The order of these calls defines the ids: inserting a payload in the middle shifts every
     * later id, so both sides must run this same list.
     */
    public static void register() {
        toServer(SetWalkieSettingsPayload.class,
                SetWalkieSettingsPayload::write, SetWalkieSettingsPayload::read, SetWalkieSettingsPayload::handle);
        toServer(SetBlockFrequencyPayload.class,
                SetBlockFrequencyPayload::write, SetBlockFrequencyPayload::read, SetBlockFrequencyPayload::handle);
        toServer(SetWalkiePowerPayload.class,
                SetWalkiePowerPayload::write, SetWalkiePowerPayload::read, SetWalkiePowerPayload::handle);
        toServer(WalkiePttPayload.class,
                WalkiePttPayload::write, WalkiePttPayload::read, WalkiePttPayload::handle);
        toClient(OpenBlockFrequencyScreenPayload.class,
                OpenBlockFrequencyScreenPayload::write, OpenBlockFrequencyScreenPayload::read,
                OpenBlockFrequencyScreenPayload::handle);
        toClient(BlockAudioActivityPayload.class,
                BlockAudioActivityPayload::write, BlockAudioActivityPayload::read,
                BlockAudioActivityPayload::handle);
        toClient(PlayerRadioVisualPayload.class,
                PlayerRadioVisualPayload::write, PlayerRadioVisualPayload::read,
                PlayerRadioVisualPayload::handle);
        toServer(DiscUploadStartPayload.class,
                DiscUploadStartPayload::write, DiscUploadStartPayload::read, DiscUploadStartPayload::handle);
        toServer(DiscUploadChunkPayload.class,
                DiscUploadChunkPayload::write, DiscUploadChunkPayload::read, DiscUploadChunkPayload::handle);
        toServer(DiscUploadEndPayload.class,
                DiscUploadEndPayload::write, DiscUploadEndPayload::read, DiscUploadEndPayload::handle);
        toClient(DiscUploadStatusPayload.class,
                DiscUploadStatusPayload::write, DiscUploadStatusPayload::read, DiscUploadStatusPayload::handle);
        toClient(DiscNowPlayingPayload.class,
                DiscNowPlayingPayload::write, DiscNowPlayingPayload::read, DiscNowPlayingPayload::handle);
    }

    /**
     * Registers a PLAY_TO_SERVER message whose handler runs on the main thread.
     */
    private static <T> void toServer(Class<T> type, BiConsumer<T, FriendlyByteBuf> write,
                                     Function<FriendlyByteBuf, T> read, BiConsumer<T, ServerPlayer> handle) {
        CHANNEL.messageBuilder(type, nextId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(write).decoder(read)
                .consumerMainThread((msg, ctx) -> {
                    ServerPlayer sender = ctx.get().getSender();
                    // When the context has no sender the packet is dropped, so every server-bound
                    // handle method receives a non-null ServerPlayer.
                    if (sender != null) handle.accept(msg, sender);
                })
                .add();
    }

    private static <T> void toClient(Class<T> type, BiConsumer<T, FriendlyByteBuf> write,
                                     Function<FriendlyByteBuf, T> read, Consumer<T> handle) {
        // Client-bound counterpart: the handler gets the decoded message only, with no context.
        CHANNEL.messageBuilder(type, nextId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(write).decoder(read)
                .consumerMainThread((msg, ctx) -> handle.accept(msg))
                .add();
    }

    public static void sendToServer(Object payload) {
        CHANNEL.sendToServer(payload);
    }

    public static void sendToPlayer(ServerPlayer player, Object payload) {
        // Reaches exactly one player's connection.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), payload);
    }

    public static void sendToPlayersNear(ServerLevel level, BlockPos pos, double radius, Object payload) {
        // The target is offset by 0.5 on each of the three position components, e.g. block (10,
        // 64, -3) becomes (10.5, 64.5, -2.5), and recipients must lie within radius of that point
        // in the level's dimension.
        CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                radius, level.m_46472_())), payload);
    }

    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunk, Object payload) {
        // The chunk is looked up in the given level from the ChunkPos's two coordinates when the
        // distributor evaluates the supplier; recipients are the players tracking it.
        CHANNEL.send(PacketDistributor.TRACKING_CHUNK.with(
                () -> level.m_6325_(chunk.f_45578_, chunk.f_45579_)), payload);
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, Object payload) {
        // Reaches every player tracking the entity, plus the entity itself when it is a player.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), payload);
    }
}
