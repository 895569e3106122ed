// Stand-in for Minecraft 1.21.1: UUIDUtil, a UUID as four ints (an int array in NBT, as in the game).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Arrays;
import java.util.UUID;

public final class UUIDUtil {
    public static final Codec<UUID> CODEC = Codec.INT.listOf().comapFlatMap(
            l -> l.size() == 4 ? DataResult.success(uuidFromIntArray(l.stream().mapToInt(i -> i).toArray())) : DataResult.error(() -> "Invalid UUID " + l),
            u -> Arrays.stream(uuidToIntArray(u)).boxed().toList());

    public static UUID uuidFromIntArray(int[] a) {
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public static int[] uuidToIntArray(UUID u) {
        long m = u.getMostSignificantBits(), l = u.getLeastSignificantBits();
        return new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l};
    }
}
