// Stand-in for Minecraft 1.21.1: FriendlyByteBuf, a ByteBuf over another with the game's extra writers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.SwappedByteBuf;
import java.nio.ByteOrder;

// Netty's public delegating ByteBuf is SwappedByteBuf: over the source's little-endian view it swaps back,
// so every ByteBuf method reads and writes the source big-endian, sharing its bytes and indexes.
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends SwappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) { super(source.order(ByteOrder.LITTLE_ENDIAN)); }
    public FriendlyByteBuf writeBlockPos(net.minecraft.core.BlockPos pos) { writeInt(pos.getX()); writeInt(pos.getY()); writeInt(pos.getZ()); return this; }
}
