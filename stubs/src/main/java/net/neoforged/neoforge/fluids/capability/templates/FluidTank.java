// Stand-in for NeoForge 21.1: a single fluid tank with capacity, fill/drain and NBT ("Fluid").
package net.neoforged.neoforge.fluids.capability.templates;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class FluidTank implements IFluidHandler {
    protected FluidStack fluid = FluidStack.EMPTY;
    protected int capacity;

    public FluidTank(int capacity) { this.capacity = capacity; }
    public int getCapacity() { return capacity; }
    public FluidStack getFluid() { return fluid; }
    public int getFluidAmount() { return fluid.getAmount(); }
    public boolean isEmpty() { return fluid.isEmpty(); }
    public boolean isFluidValid(FluidStack stack) { return true; }

    public FluidTank readFromNBT(HolderLookup.Provider lookupProvider, CompoundTag nbt) { fluid = FluidStack.parseOptional(lookupProvider, nbt.getCompound("Fluid")); return this; }
    public CompoundTag writeToNBT(HolderLookup.Provider lookupProvider, CompoundTag nbt) { if (!fluid.isEmpty()) nbt.put("Fluid", fluid.save(lookupProvider)); return nbt; }

    public int getTanks() { return 1; }
    public FluidStack getFluidInTank(int tank) { return getFluid(); }
    public int getTankCapacity(int tank) { return getCapacity(); }
    public boolean isFluidValid(int tank, FluidStack stack) { return isFluidValid(stack); }

    public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
        if (resource.isEmpty() || !isFluidValid(resource)) return 0;
        if (!fluid.isEmpty() && !FluidStack.isSameFluidSameComponents(fluid, resource)) return 0;
        int filled = Math.min(capacity - fluid.getAmount(), resource.getAmount());
        if (action.execute() && filled > 0) {
            if (fluid.isEmpty()) fluid = resource.copyWithAmount(filled); else fluid.grow(filled);
            onContentsChanged();
        }
        return filled;
    }
    public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
        return resource.isEmpty() || !FluidStack.isSameFluidSameComponents(resource, fluid) ? FluidStack.EMPTY : drain(resource.getAmount(), action);
    }
    public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
        int drained = Math.min(maxDrain, fluid.getAmount());
        FluidStack stack = fluid.copyWithAmount(drained);
        if (action.execute() && drained > 0) {
            fluid.shrink(drained);
            if (fluid.isEmpty()) fluid = FluidStack.EMPTY;
            onContentsChanged();
        }
        return stack;
    }
    protected void onContentsChanged() {}
}
