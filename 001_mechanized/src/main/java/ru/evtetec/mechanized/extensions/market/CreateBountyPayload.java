/*
 * Network payload that carries a requested bounty quantity from the market screen to the server.
 * Only the amount is sent; the record holds nothing that names the market block.
 */
package ru.evtetec.mechanized.extensions.market;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record CreateBountyPayload(long amount) implements CustomPacketPayload {
    public static final Type<CreateBountyPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("mechanized", "create_bounty"));

    public static final StreamCodec<FriendlyByteBuf, CreateBountyPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_LONG, CreateBountyPayload::amount, CreateBountyPayload::new);

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
