/*
 * Lowers or hides the chest armor that the gender layer draws over the breast, based on the
 * per-entity chest opacity and chest base flag. Both handlers run at the head of renderBreast and
 * read the same settings. The first swaps the armor stack for an empty one when the armor should
 * vanish. The second wraps the buffer source so armor render types are drawn translucent at
 * partial opacity. @Pseudo lets the mixin be skipped when the target class is absent, and
 * remap=false keeps the target names as written.
 */
package org.norvatec.hidearmor.mixin.compat.wildfiregender;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.norvatec.hidearmor.client.AlphaVertexConsumer;
import org.norvatec.hidearmor.client.RenderUtils;
import org.norvatec.hidearmor.config.ArmorConfig;

@Pseudo
@Mixin(targets = "com.wildfire.render.GenderLayer", remap = false)
public abstract class GenderLayerMixin {

    // Hides the chest armor rendered over the breast when the chest base is disabled or fully transparent
    @ModifyVariable(
            method = "renderBreast",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0
    )
    private ItemStack hidearmor$modifyGenderLayerArmorStack(ItemStack armorStack, LivingEntity entity) {
        // Entities the config does not cover keep the original stack.
        if (!ArmorConfig.shouldApplyToEntity(entity)) return armorStack;
        float opacity = ArmorConfig.getArmorOpacity(entity, EquipmentSlot.CHEST);
        ArmorConfig.SlotData data = ArmorConfig.getSlotDataForEntity(entity);
        // An opacity at or below 0.001 counts as fully hidden, so renderBreast gets an empty stack
        // in place of the chest armor.
        if (!data.chest.base || opacity <= 0.001f) return ItemStack.EMPTY;
        return armorStack;
    }

    // Wraps armor render types in a translucent, alpha-scaled consumer for partial opacity
    @ModifyVariable(
            method = "renderBreast",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0
    )
    private MultiBufferSource hidearmor$modifyGenderLayerBufferSource(MultiBufferSource bufferSource, LivingEntity entity) {
        if (!ArmorConfig.shouldApplyToEntity(entity)) return bufferSource;
        float opacity = ArmorConfig.getArmorOpacity(entity, EquipmentSlot.CHEST);
        ArmorConfig.SlotData data = ArmorConfig.getSlotDataForEntity(entity);
        // Only opacities strictly between 0.001 and 0.999 are wrapped. For example, 0.5 is
        // wrapped, 1.0 keeps the plain buffers, and 0.0 needs no wrapping because the stack
        // handler has already emptied the armor.
        if (!data.chest.base || opacity <= 0.001f || opacity >= 0.999f) return bufferSource;

        // The lambda serves as the buffer source's getBuffer and captures the opacity read above,
        // so every buffer requested during this call uses that value.
        return renderType -> {
            // Render types are matched by a case-insensitive "armor" in their string form. All
            // other types fall through to the original buffers unchanged.
            if (renderType.toString().toLowerCase().contains("armor")) {
                RenderType translucentType = RenderUtils.getTranslucentRenderType(renderType);
                return new AlphaVertexConsumer(bufferSource.getBuffer(translucentType), opacity);
            }
            return bufferSource.getBuffer(renderType);
        };
    }
}
