// Stand-in for net.minecraft.world.damagesource.DamageSource.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/**
 * Holds only a causing entity, where the game's source also holds a damage type and a direct
 * entity.
 */
public class DamageSource {
    private final Entity causingEntity;

    /** {@code causingEntity} is null for damage that no entity deals. */
    public DamageSource(Entity causingEntity) {
        this.causingEntity = causingEntity;
    }

    public Entity getEntity() {
        return causingEntity;
    }
}
