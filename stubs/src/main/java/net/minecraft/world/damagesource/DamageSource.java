// Stand-in for Minecraft 1.21.1: what dealt damage (its type and the entities behind it).
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;

    /** Stand-in: vanilla takes a Holder<DamageType>; the key is all that is asked of it here. */
    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) { this.type = type; this.directEntity = directEntity; this.causingEntity = causingEntity; }
    public boolean is(ResourceKey<DamageType> damageTypeKey) { return type.equals(damageTypeKey); }
    @Nullable public Entity getEntity() { return causingEntity; }
}
