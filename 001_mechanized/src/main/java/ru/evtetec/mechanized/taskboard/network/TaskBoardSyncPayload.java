/*
 * Carries a full snapshot of the task board to the client: epoch, main contract text and progress,
 * the player's share, requirement, leaderboard and log lines, reward item lists, the active global
 * contract id and a list of secondary contracts. Encoder and decoder are hand-written and must
 * handle fields in exactly the same order, since the stream has no field tags; adding or
 * reordering a component means changing both lambdas together.
 */
package ru.evtetec.mechanized.taskboard.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record TaskBoardSyncPayload(
        int epoch,
        String description,
        float progress,
        float myContribution,
        List<String> requirements,
        List<String> leaderboard,
        List<String> logs,
        List<ItemStack> pendingRewards,
        List<ItemStack> mainContractRewards,
        String activeGlobalContractId,
        List<SecondaryInfo> secondaries
) implements CustomPacketPayload {
    /**
     * The type id pairs this record with its handler registered in TaskBoardNetwork.
     */
    public static final Type<TaskBoardSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("mechanized", "task_board_sync"));

    /**
     * SecondaryInfo is written as four strings, two floats and three booleans in declaration
     * order, and read back into the constructor in that same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SecondaryInfo> SECONDARY_INFO_CODEC = StreamCodec.of(
        (buf, si) -> {
            ByteBufCodecs.STRING_UTF8.encode(buf, si.id());
            ByteBufCodecs.STRING_UTF8.encode(buf, si.title());
            ByteBufCodecs.STRING_UTF8.encode(buf, si.requirement());
            ByteBufCodecs.STRING_UTF8.encode(buf, si.reward());
            buf.writeFloat(si.progress());
            buf.writeFloat(si.fatigue());
            buf.writeBoolean(si.multi());
            buf.writeBoolean(si.emergency());
            buf.writeBoolean(si.bounty());
        },
        buf -> new SecondaryInfo(
            ByteBufCodecs.STRING_UTF8.decode(buf),
            ByteBufCodecs.STRING_UTF8.decode(buf),
            ByteBufCodecs.STRING_UTF8.decode(buf),
            ByteBufCodecs.STRING_UTF8.decode(buf),
            buf.readFloat(),
            buf.readFloat(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readBoolean()
        )
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, TaskBoardSyncPayload> STREAM_CODEC = StreamCodec.of(
        (buf, packet) -> {
            buf.writeInt(packet.epoch);
            ByteBufCodecs.STRING_UTF8.encode(buf, packet.description);
            // The progress floats are written raw, so whatever range the server computes reaches
            // the client unchanged.
            buf.writeFloat(packet.progress);
            buf.writeFloat(packet.myContribution);

            // Each list is written as its element count followed by the elements, using the
            // element codec.
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()).encode(buf, packet.requirements);
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()).encode(buf, packet.leaderboard);
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()).encode(buf, packet.logs);
            // OPTIONAL_STREAM_CODEC accepts empty item stacks, so these lists may contain them.
            ItemStack.OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, packet.pendingRewards);
            ItemStack.OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, packet.mainContractRewards);
            ByteBufCodecs.STRING_UTF8.encode(buf, packet.activeGlobalContractId);
            SECONDARY_INFO_CODEC.apply(ByteBufCodecs.list()).encode(buf, packet.secondaries);
        },
        buf -> new TaskBoardSyncPayload(
            buf.readInt(),
            ByteBufCodecs.STRING_UTF8.decode(buf),
            buf.readFloat(),
            buf.readFloat(),
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()).decode(buf),
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()).decode(buf),
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()).decode(buf),
            ItemStack.OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf),
            ItemStack.OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf),
            ByteBufCodecs.STRING_UTF8.decode(buf),
            SECONDARY_INFO_CODEC.apply(ByteBufCodecs.list()).decode(buf)
        )
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * One secondary contract row as shown on the client; its field order is the wire order used by
     * SECONDARY_INFO_CODEC, so the two must change together.
     */
    public record SecondaryInfo(String id, String title, String requirement, String reward, float progress, float fatigue, boolean multi, boolean emergency, boolean bounty) {}
}
