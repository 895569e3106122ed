/*
 * Checks the world gates by posting break and dimension-travel events directly at epochs 1 to 4.
 * It also checks that a dedicated server's levels are not saved while an integrated server's are.
 */
package ru.evtetec.mechanizedg;

import static org.junit.jupiter.api.Assertions.*;
import static ru.evtetec.mechanizedg.Game.*;

import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.junit.jupiter.api.Test;

class WorldRulesTest {
    @Test
    void oreBreakingFollowsEpoch() {
        ServerPlayer p = join("Wbreak", 40.5);
        for (int e = 1; e <= 4; e++) {
            epoch(e);
            // Diamond ore is refused below epoch 3, ancient debris below 4, and iron ore never.
            assertEquals(List.of(e < 3, e < 4, false), Stream.of(Blocks.DIAMOND_ORE, Blocks.ANCIENT_DEBRIS, Blocks.IRON_ORE)
                    .map(b -> post(new BlockEvent.BreakEvent(LEVEL, new BlockPos(40, 60, 0), b.defaultBlockState(), p)).isCanceled()).toList(), "epoch " + e);
        }
        // Five refusals (two at epoch 1, two at 2, one at 3), each giving the bare epoch_too_low
        // message.
        told(p, Collections.nCopies(5, "").toArray(String[]::new));
    }

    @Test
    void netherOpensAtTwoEndAtFour() {
        ServerPlayer p = join("Wtravel", 41.5);
        for (int e = 1; e <= 4; e++) {
            epoch(e);
            assertEquals(List.of(e < 2, e < 4), Stream.of(Level.NETHER, Level.END)
                    .map(d -> post(new EntityTravelToDimensionEvent(p, d)).isCanceled()).toList(), "epoch " + e);
        }
        // Four refusals: both dimensions at epoch 1, then the End at 2 and 3.
        told(p, Collections.nCopies(4, "_dimension").toArray(String[]::new));
    }

    @Test
    void dedicatedServerLevelsDoNotSaveIntegratedOnesDo() {
        SERVER.getAllLevels().forEach(l -> assertTrue(l.noSave, l.dimension().toString()));
        LOADER.startServer(false).getAllLevels().forEach(l -> assertFalse(l.noSave, l.dimension().toString()));
    }
}
