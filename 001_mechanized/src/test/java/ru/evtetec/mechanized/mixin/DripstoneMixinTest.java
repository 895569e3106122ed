/*
 * Tests the dripstone mixin's two handlers without Mixin applying them. applied() loads a
 * rewritten mixin class whose isStalactite forwards to the vanilla block's. call() then invokes
 * the handlers reflectively, each with a CallbackInfoReturnable seeded with a prior answer. For
 * water, lava and an empty fluid in turn, a filled fluid_grate sits above a downward tip, and the
 * handler's answer must name that fluid and the expected position. The grate must let drips
 * through, while cobblestone is left to vanilla.
 */
package ru.evtetec.mechanized.mixin;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.*;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import ru.evtetec.mechanized.TestGame;

public class DripstoneMixinTest {
    /** The mixin's @Shadow isStalactite resolved to PointedDripstoneBlock's own, as Mixin does when it applies the class. */
    public static boolean isStalactite(BlockState state) throws Exception {
        // Reached through call, which finds declared methods by name and makes them accessible, so
        // the vanilla method need not be public.
        return (boolean) call(PointedDripstoneBlock.class, "isStalactite", state);
    }

    /**
     * A Class receiver means a static call with a null target; any other object is searched on its
     * runtime class. Only methods declared there are seen, not inherited ones, and the first one
     * whose name matches wins whatever its parameters.
     */
    static Object call(Object on, String name, Object... args) throws Exception {
        for (Method m : (on instanceof Class<?> c ? c : on.getClass()).getDeclaredMethods())
            if (m.getName().equals(name)) { m.setAccessible(true); return m.invoke(on instanceof Class ? null : on, args); }
        throw new NoSuchMethodException(name);
    }

    /**
     * Copies the mixin's bytes with each method named isStalactite given a new body. The result is
     * defined in a fresh child loader under the mixin's own name, so it is a class separate from
     * the parent's copy, while its other references still resolve through the parent.
     */
    static Class<?> applied() throws Exception {
        ClassWriter w = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        new ClassReader(PointedDripstoneBlockMixin.class.getResourceAsStream("PointedDripstoneBlockMixin.class")).accept(new ClassVisitor(Opcodes.ASM9, w) {
            @Override public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
                MethodVisitor mv = super.visitMethod(access, name, desc, sig, ex);
                if (!name.equals("isStalactite")) return mv;
                mv.visitCode();
                mv.visitVarInsn(Opcodes.ALOAD, 0);
                // The descriptor is reused unchanged, so it must match the static isStalactite
                // above; ALOAD 0 passes the state only if the rewritten method is static.
                mv.visitMethodInsn(Opcodes.INVOKESTATIC, "ru/evtetec/mechanized/mixin/DripstoneMixinTest", name, desc, false);
                mv.visitInsn(Opcodes.IRETURN);
                mv.visitMaxs(0, 0);
                mv.visitEnd();
                // The new body goes straight into the writer's visitor, and returning null makes
                // the reader skip the old instructions.
                return null;
            }
        }, 0);
        byte[] b = w.toByteArray();
        return new ClassLoader(DripstoneMixinTest.class.getClassLoader()) {
            Class<?> define() { return defineClass(PointedDripstoneBlockMixin.class.getName(), b, 0, b.length); }
        }.define();
    }

    @Test
    void stalactiteUnderGrateDripsItsFluidAndDripsThroughGrates() throws Exception {
        Class<?> mixin = applied();
        ServerLevel level = TestGame.level();
        BlockState tip = Blocks.POINTED_DRIPSTONE.defaultBlockState().setValue(PointedDripstoneBlock.TIP_DIRECTION, Direction.DOWN);
        Fluid[] fluids = {Fluids.WATER, Fluids.LAVA, Fluids.EMPTY};
        for (int i = 0; i < 3; i++) {
            Fluid fluid = fluids[i];
            BlockPos grate = TestGame.place(TestGame.player("Denis"), "fluid_grate", new BlockPos(390 + 3 * i, 70, 0));
            level.getCapability(Capabilities.FluidHandler.BLOCK, grate, null).fill(new FluidStack(fluid, 1000), IFluidHandler.FluidAction.EXECUTE);
            BlockPos drip = grate.below();
            level.setBlockAndUpdate(drip, tip);
            Optional<?> vanilla = (Optional<?>) call(PointedDripstoneBlock.class, "getFluidAboveStalactite", level, drip, tip);
            // Seeded with vanilla's answer as the current return value and made cancellable, so
            // the handler can replace it.
            CallbackInfoReturnable<Optional<?>> cir = new CallbackInfoReturnable<>("getFluidAboveStalactite", true, vanilla);
            call(mixin, "onGetFluidAboveStalactite", level, drip, tip, cir);
            Object info = cir.getReturnValue().get();
            assertEquals(fluid, call(info, "fluid"));
            // For the empty fluid the answer is expected to point at the block above the grate
            // rather than the grate.
            assertEquals(fluid == Fluids.EMPTY ? grate.above() : grate, call(info, "pos"));
            CallbackInfoReturnable<Boolean> through = new CallbackInfoReturnable<>("canDripThrough", true, false);
            call(mixin, "onCanDripThrough", level, grate, level.getBlockState(grate), through);
            assertTrue(through.getReturnValue());
        }
        CallbackInfoReturnable<Boolean> stone = new CallbackInfoReturnable<>("canDripThrough", true, false);
        call(mixin, "onCanDripThrough", level, BlockPos.ZERO, Blocks.COBBLESTONE.defaultBlockState(), stone);
        // Not cancelled means the handler set no return value, leaving the seeded false in place.
        assertFalse(stone.isCancelled());
    }
}
