/*
 * Server-bound request to make a contract the sender's active one. The id travels as a UTF-8
 * string rather than a UUID, and the server handler parses it, ignoring the message if the text is
 * not a valid UUID.
 */
package ru.evtetec.mechanized.taskboard.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SelectSecondaryPayload(String id) implements CustomPacketPayload {
    public static final Type<SelectSecondaryPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("mechanized", "select_secondary"));
    public static final StreamCodec<ByteBuf, SelectSecondaryPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SelectSecondaryPayload::id,
            SelectSecondaryPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
