// Stand-in for Minecraft 1.21.1: ByteBufCodecs, the basic stream codecs (same wire format as the game; codec-backed values travel as JSON text).
package net.minecraft.network.codec;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.RegistryFriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of((b, v) -> {
        long l = v;
        for (; (l & ~0x7FL) != 0; l >>>= 7) b.writeByte((int) (l & 0x7F) | 0x80);
        b.writeByte((int) l);
    }, b -> {
        long r = 0;
        byte x;
        int shift = 0;
        // No length limit here, while the game throws once a VarInt runs past 5 bytes or a VarLong
        // past 10.
        do { x = b.readByte(); r |= (long) (x & 0x7F) << shift; shift += 7; } while ((x & 0x80) != 0);
        return r;
    });
    StreamCodec<ByteBuf, Integer> VAR_INT = VAR_LONG.map(Long::intValue, i -> i & 0xFFFFFFFFL);
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((b, s) -> {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        VAR_INT.encode(b, bytes.length);
        b.writeBytes(bytes);
    }, b -> b.readCharSequence(VAR_INT.decode(b), StandardCharsets.UTF_8).toString());

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return c -> StreamCodec.of((b, l) -> { VAR_INT.encode(b, l.size()); l.forEach(v -> c.encode(b, v)); }, b -> {
            int n = VAR_INT.decode(b);
            List<V> l = new ArrayList<>(n);
            for (int i = 0; i < n; i++) l.add(c.decode(b));
            return l;
        });
    }

    static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return StreamCodec.of((b, v) -> STRING_UTF8.encode(b, codec.encodeStart(b.registryAccess().createSerializationContext(JsonOps.INSTANCE), v).getOrThrow().toString()),
                b -> codec.parse(b.registryAccess().createSerializationContext(JsonOps.INSTANCE), JsonParser.parseString(STRING_UTF8.decode(b))).getOrThrow());
    }
}
