/*
 * Client-to-server request to set the frequency of the block entity at a position. handle checks
 * the position against the player's level and the player's reach, then applies the frequency only
 * when the block entity there implements FrequencyHolder, and otherwise does nothing.
 */
package com.dravolia.simpleradiostation.network;

import com.dravolia.simpleradiostation.block.entity.FrequencyHolder;
import com.dravolia.simpleradiostation.radio.RadioFrequency;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public record SetBlockFrequencyPayload(BlockPos pos, RadioFrequency frequency) {
    private static final double REACH_TOLERANCE = 4.0;

    public void write(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        frequency.write(buf);
    }

    public static SetBlockFrequencyPayload read(FriendlyByteBuf buf) {
        return new SetBlockFrequencyPayload(buf.m_130135_(), RadioFrequency.read(buf));
    }

    public static void handle(SetBlockFrequencyPayload payload, ServerPlayer player) {
        BlockPos pos = payload.pos();
        // Squared distances are compared with (reach + 4) squared to avoid a square root; e.g. a
        // reach of 4.5 gives 8.5, so a squared distance above 72.25 is rejected.
        double reach = player.getBlockReach() + REACH_TOLERANCE;
        if (!player.m_9236_().m_46749_(pos)
                || player.m_146892_().m_82557_(Vec3.m_82512_(pos)) > reach * reach) {
            return;
        }
        if (player.m_9236_().m_7702_(pos) instanceof FrequencyHolder holder) {
            holder.setFrequency(payload.frequency());
        }
    }
}
