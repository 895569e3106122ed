/*
 * Lets copper grates take part in pointed dripstone dripping by hooking two static helpers of
 * PointedDripstoneBlock. The first hook makes grate blocks count as something a drip can pass
 * through. The second runs after the fluid-above-stalactite lookup. When that lookup found no
 * fluid, it walks up the dripstone column and checks for a water- or lava-logged grate. Because
 * the lookup's result type is only seen as Optional<?>, hasFluid reads its fluid and
 * createFluidInfo builds a replacement, both through reflection.
 */
package ru.evtetec.mechanized.mixin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ru.evtetec.mechanized.grate_fluid.CopperGrateBlock;
import ru.evtetec.mechanized.grate_fluid.GrateFluid;

@Mixin(PointedDripstoneBlock.class)
public abstract class PointedDripstoneBlockMixin {

    /**
     * Calls to this stub are bound by Mixin to the target's private isStalactite. The throw is
     * only reached if that binding did not happen.
     */
    @Shadow
    private static boolean isStalactite(BlockState state) {
        throw new AssertionError();
    }

    /**
     * Runs before the target's own checks. Setting a return value cancels the rest of the method,
     * so any CopperGrateBlock state passes. Every other state falls through unchanged.
     */
    @Inject(method = "canDripThrough", at = @At("HEAD"), cancellable = true)
    private static void onCanDripThrough(BlockGetter level, BlockPos pos, BlockState state, CallbackInfoReturnable<Boolean> cir) {
        if (state.getBlock() instanceof CopperGrateBlock) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Injected at RETURN, so the target's computed result can be read from cir before it is
     * replaced.
     */
    @Inject(method = "getFluidAboveStalactite", at = @At("RETURN"), cancellable = true)
    private static void onGetFluidAboveStalactite(Level level, BlockPos pos, BlockState state, CallbackInfoReturnable<Optional<?>> cir) {
        Optional<?> originalResult = cir.getReturnValue();

        // A real fluid already found by the target is kept; only an empty or fluidless result gets
        // the grate fallback.
        if (hasFluid(originalResult)) return;

        if (!isStalactite(state)) return;

        BlockPos.MutableBlockPos mutable = pos.mutable();
        BlockState currentState = state;

        // The loop starts at pos and climbs while the block is still dripstone. Example:
        // stalactite at y=10 with dripstone at 11 and 12 and a grate at 13 stops with mutable at
        // 13 and currentState being the grate.
        while (currentState.is(Blocks.POINTED_DRIPSTONE)) {
            mutable.move(Direction.UP);
            currentState = level.getBlockState(mutable);
        }

        BlockState supportingState = currentState;
        // Frozen copy of the first non-dripstone position, so the above() lookup below is not tied
        // to the mutable cursor.
        BlockPos supportingPos = mutable.immutable();

        // First case: the grate sits directly on top of the column. Logged values other than WATER
        // and LAVA fall through to the second case.
        if (supportingState.getBlock() instanceof CopperGrateBlock) {
            GrateFluid logged = supportingState.getValue(CopperGrateBlock.FLUID_LOGGED);

            if (logged == GrateFluid.WATER) {
                if (!level.isClientSide()) System.out.println("[Mechanized Debug] Server-side: Found Waterlogged Grate directly above dripstone at " + supportingPos);
                cir.setReturnValue(createFluidInfo(supportingPos, Fluids.WATER, supportingState));
                return;
            } else if (logged == GrateFluid.LAVA) {
                if (!level.isClientSide()) System.out.println("[Mechanized Debug] Server-side: Found Lavalogged Grate directly above dripstone at " + supportingPos);
                cir.setReturnValue(createFluidInfo(supportingPos, Fluids.LAVA, supportingState));
                return;
            }
        }

        // Second case: exactly one block above the supporting block. Example: stone at 13 and
        // grate at 14. Nothing higher is searched.
        BlockPos abovePos = supportingPos.above();
        BlockState aboveState = level.getBlockState(abovePos);

        if (aboveState.getBlock() instanceof CopperGrateBlock) {
            GrateFluid logged = aboveState.getValue(CopperGrateBlock.FLUID_LOGGED);

            if (logged == GrateFluid.WATER) {
                if (!level.isClientSide()) System.out.println("[Mechanized Debug] Server-side: Found Waterlogged Grate above intermediate block at " + abovePos);
                cir.setReturnValue(createFluidInfo(abovePos, Fluids.WATER, aboveState));
                return;
            } else if (logged == GrateFluid.LAVA) {
                if (!level.isClientSide()) System.out.println("[Mechanized Debug] Server-side: Found Lavalogged Grate above intermediate block at " + abovePos);
                cir.setReturnValue(createFluidInfo(abovePos, Fluids.LAVA, aboveState));
                return;
            }
        }
    }

    // Хелпер для проверки: вернул ли ванилла что-то осмысленное?
    private static boolean hasFluid(Optional<?> optional) {
        // A null or empty Optional means no fluid, which lets the caller apply the grate fallback.
        if (optional == null || optional.isEmpty()) return false;
        Object fluidInfo = optional.get();
        try {
            // Пытаемся достать fluid через метод fluid() с помощью рефлексии.
            Method fluidMethod = fluidInfo.getClass().getMethod("fluid");
            // Needed because the result's class may not be public, and invoking its public
            // accessor would otherwise fail with an access error.
            fluidMethod.setAccessible(true);
            Fluid fluid = (Fluid) fluidMethod.invoke(fluidInfo);
            // Fluids.EMPTY is treated like no fluid at all.
            return fluid != null && fluid != Fluids.EMPTY;
        } catch (Exception e) {
            // Если метода нет, пробуем через поле
            try {
                // getDeclaredField also finds a private field, which getMethod cannot reach.
                Field fluidField = fluidInfo.getClass().getDeclaredField("fluid");
                fluidField.setAccessible(true);
                Fluid fluid = (Fluid) fluidField.get(fluidInfo);
                return fluid != null && fluid != Fluids.EMPTY;
            } catch (Exception e2) {
                return false; // В случае полного провала считаем, что жидкости нет, чтобы сработал наш fallback
            }
        }
    }

    // Ищем вложенный класс с конструктором (BlockPos, Fluid, BlockState) и создаём его экземпляр
    private static Optional<?> createFluidInfo(BlockPos pos, Fluid fluid, BlockState state) {
        try {
            // Includes private nested classes. The first class with a matching constructor is the
            // one used.
            Class<?>[] declaredClasses = PointedDripstoneBlock.class.getDeclaredClasses();

            for (Class<?> subClass : declaredClasses) {
                try {
                    // Classes without a (BlockPos, Fluid, BlockState) constructor throw
                    // NoSuchMethodException and are skipped.
                    Constructor<?> ctor = subClass.getDeclaredConstructor(BlockPos.class, Fluid.class, BlockState.class);
                    ctor.setAccessible(true); // Магия: отключаем private
                    // Failures while constructing are not NoSuchMethodException, so they leave the
                    // loop and are printed by the outer catch.
                    Object instance = ctor.newInstance(pos, fluid, state);
                    return Optional.of(instance);
                } catch (NoSuchMethodException ignored) {
                    // Этот внутренний класс не наш, продолжаем поиск
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no nested class matches or construction failed. The caller then sets an
        // empty Optional as the result.
        return Optional.empty();
    }
}
