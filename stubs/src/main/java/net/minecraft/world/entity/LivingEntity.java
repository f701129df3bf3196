// Stand-in for net.minecraft.world.entity.LivingEntity.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private boolean fallFlying;

    protected LivingEntity(Level level) {
        super(level);
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    /** Set by the host: the entity is gliding. */
    public void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }
}
