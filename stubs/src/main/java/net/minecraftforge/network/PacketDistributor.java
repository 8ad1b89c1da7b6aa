// Stand-in for Forge 47's PacketDistributor (the host is served by no registry here).
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

/** Picks the players a message goes to. */
public class PacketDistributor<T> {
    /** How far, in chunks, a player sees and tracks chunks and entities. */
    public static final int VIEW_DISTANCE = 10;

    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> List.of(player));
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(PacketDistributor::near);
    public static final PacketDistributor<LevelChunk> TRACKING_CHUNK = new PacketDistributor<>(PacketDistributor::trackingChunk);
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(PacketDistributor::trackingEntityAndSelf);

    private final Function<T, List<ServerPlayer>> targets;

    private PacketDistributor(Function<T, List<ServerPlayer>> targets) {
        this.targets = targets;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> targets.apply(input.get()));
    }

    public record PacketTarget(Supplier<List<ServerPlayer>> players) {
    }

    public record TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {
    }

    private static List<ServerPlayer> near(TargetPoint point) {
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerPlayer player : LocalConnection.players()) {
            if (player.m_9236_().m_46472_() != point.dim()) continue;
            double dx = player.m_20185_() - point.x();
            double dy = player.m_20186_() - point.y();
            double dz = player.m_20189_() - point.z();
            if (dx * dx + dy * dy + dz * dz < point.r2() * point.r2()) players.add(player);
        }
        return players;
    }

    /**
     * Tracking is a fixed square of VIEW_DISTANCE chunks around the player, while Forge asks the
     * chunk map, which follows the server's view distance.
     */
    private static List<ServerPlayer> trackingChunk(LevelChunk chunk) {
        if (!(chunk.m_62953_() instanceof ServerLevel level)) return List.of();
        return level.m_6907_().stream()
                .filter(p -> Math.abs(((int) Math.floor(p.m_20185_()) >> 4) - chunk.m_7697_().f_45578_) <= VIEW_DISTANCE
                        && Math.abs(((int) Math.floor(p.m_20189_()) >> 4) - chunk.m_7697_().f_45579_) <= VIEW_DISTANCE)
                .toList();
    }

    private static List<ServerPlayer> trackingEntityAndSelf(Entity entity) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) return List.of();
        // Any player within 160 blocks on x and z, at any height, counts, while Forge asks the
        // server's chunk tracking which players track the entity.
        double range = VIEW_DISTANCE * 16.0D;
        return level.m_6907_().stream()
                .filter(p -> p == entity || (Math.abs(p.m_20185_() - entity.m_20185_()) <= range
                        && Math.abs(p.m_20189_() - entity.m_20189_()) <= range))
                .toList();
    }
}
