/*
 * Empty server-bound message asking to drop the sender's active secondary contract; the unit codec
 * writes no bytes and decodes to one shared instance, so the type id alone carries the request.
 */
package ru.evtetec.mechanized.taskboard.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CancelSecondaryPayload() implements CustomPacketPayload {
    public static final Type<CancelSecondaryPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("mechanized", "cancel_secondary"));
    public static final StreamCodec<ByteBuf, CancelSecondaryPayload> STREAM_CODEC = StreamCodec.unit(new CancelSecondaryPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
