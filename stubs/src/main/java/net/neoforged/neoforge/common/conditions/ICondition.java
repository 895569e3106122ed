// Stand-in for NeoForge 21.1: a datapack load condition, decoded by "type" from CONDITION_SERIALIZERS.
package net.neoforged.neoforge.common.conditions;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.function.Function;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public interface ICondition {
    Codec<ICondition> CODEC = NeoForgeRegistries.CONDITION_SERIALIZERS.byNameCodec().dispatch("type", ICondition::codec, Function.identity());

    boolean test(IContext context);
    MapCodec<? extends ICondition> codec();

    interface IContext {
        IContext EMPTY = new IContext() {};
    }
}
