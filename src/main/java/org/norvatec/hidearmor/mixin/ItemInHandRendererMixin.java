/*
 * Hooks held-item rendering so shields follow the holder's shield opacity: fully hidden shields
 * skip rendering, and partly transparent ones draw through an alpha-scaling buffer.
 */
package org.norvatec.hidearmor.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.norvatec.hidearmor.client.AlphaVertexConsumer;
import org.norvatec.hidearmor.client.RenderUtils;
import org.norvatec.hidearmor.config.ArmorConfig;

@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererMixin {

    /**
     * Runs at the start of renderItem and cancels the whole call when the shield's opacity is at
     * or below 0.001, so nothing is drawn; e.g. a shield set to 0% yields 0.0 and is skipped.
     */
    @Inject(method = "renderItem", at = @At("HEAD"), cancellable = true)
    private void hidearmor$hideShield(LivingEntity entity, ItemStack itemStack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, CallbackInfo ci) {
        if (itemStack.is(Items.SHIELD) && ArmorConfig.shouldApplyToEntity(entity)) {
            float opacity = ArmorConfig.getShieldOpacity(entity);
            if (opacity <= 0.001f) {
                ci.cancel();
            }
        }
    }

    // Partially transparent shields render through a translucent buffer with scaled vertex alpha.
    @ModifyVariable(method = "renderItem", at = @At("HEAD"), argsOnly = true)
    private MultiBufferSource hidearmor$modifyShieldBufferSource(MultiBufferSource bufferSource, LivingEntity entity, ItemStack itemStack) {
        if (itemStack.is(Items.SHIELD) && ArmorConfig.shouldApplyToEntity(entity)) {
            float opacity = ArmorConfig.getShieldOpacity(entity);
            // Only values strictly between 0.001 and 0.999 need wrapping: hidden shields are
            // already cancelled by the other hook, and full opacity, including the forced 1.0 in
            // combat, keeps the original source.
            if (opacity > 0.001f && opacity < 0.999f) {
                // Each render type requested during this call is swapped for its translucent form
                // so the reduced alpha blends; the opacity is captured once per call.
                return renderType -> {
                    RenderType transRenderType = RenderUtils.getTranslucentRenderType(renderType);
                    return new AlphaVertexConsumer(bufferSource.getBuffer(transRenderType), opacity);
                };
            }
        }
        return bufferSource;
    }
}
