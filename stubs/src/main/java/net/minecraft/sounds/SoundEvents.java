// Stand-in for Minecraft 1.21.1: the vanilla sounds the mods play.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("ui.toast.challenge_complete"));
}
