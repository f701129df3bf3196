/*
 * Turns a composite entity render type into a translucent one that uses the same texture, reading
 * the texture through reflection.
 */
package org.norvatec.hidearmor.client;

public class RenderUtils {
    // Builds a translucent entity render type from the cutout texture of a composite render type.
    // Any lookup failure returns the original render type unchanged.
    public static net.minecraft.client.renderer.RenderType getTranslucentRenderType(net.minecraft.client.renderer.RenderType original) {
        if (original == null) return original;
        try {
            // Reflection reaches the composite type's state and its texture state; setAccessible
            // opens members whatever their declared access.
            Class<?> compositeClass = Class.forName("net.minecraft.client.renderer.RenderType$CompositeRenderType");
            if (!compositeClass.isInstance(original)) return original;

            java.lang.reflect.Method stateMethod = compositeClass.getDeclaredMethod("state");
            stateMethod.setAccessible(true);
            Object state = stateMethod.invoke(original);
            // Each null step in the chain ends the lookup early with the unchanged render type.
            if (state == null) return original;

            Class<?> stateClass = state.getClass();
            java.lang.reflect.Field textureStateField = stateClass.getDeclaredField("textureState");
            textureStateField.setAccessible(true);
            Object textureState = textureStateField.get(state);
            if (textureState == null) return original;

            Class<?> texClass = textureState.getClass();
            java.lang.reflect.Method cutoutMethod = texClass.getDeclaredMethod("cutoutTexture");
            cutoutMethod.setAccessible(true);
            
            // The cast is unchecked. If the result does not hold a ResourceLocation, the cast
            // inside loc.get() throws, the catch swallows it, and the original is returned.
            java.util.Optional<net.minecraft.resources.ResourceLocation> loc = (java.util.Optional<net.minecraft.resources.ResourceLocation>) cutoutMethod.invoke(textureState);
            // An empty Optional means the type has no texture to reuse, so control falls through
            // to the original.
            if (loc != null && loc.isPresent()) {
                return net.minecraft.client.renderer.RenderType.entityTranslucent(loc.get());
            }
        } catch (Exception e) {
        }
        // Also reached after any missing class, method or field, or any failed invoke.
        return original;
    }
}
