/*
 * Empty server-bound request to collect the sender's pending rewards. It has no fields, so the
 * unit codec sends nothing beyond the type id; TaskBoardNetwork grants the rewards on the server
 * thread.
 */
package ru.evtetec.mechanized.taskboard.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ClaimRewardsPayload() implements CustomPacketPayload {
    public static final Type<ClaimRewardsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("mechanized", "claim_rewards"));
    public static final StreamCodec<ByteBuf, ClaimRewardsPayload> STREAM_CODEC = StreamCodec.unit(new ClaimRewardsPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
