// Stand-in for Minecraft 1.21.1: a kind of damage (its message id).
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {}
