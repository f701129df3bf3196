// Stand-in for net.minecraft.client.renderer.RenderType: the armor and entity types are composite
// types whose state holds a texture state, under the game's names.
package net.minecraft.client.renderer;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType {
    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static RenderType armorCutoutNoCull(ResourceLocation texture) {
        return composite("armor_cutout_no_cull", texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return composite("entity_translucent", texture);
    }

    /** Named like the game's: the type's name, then its texture. */
    private static RenderType composite(String name, ResourceLocation texture) {
        // Each call builds a new instance here, while the game memoizes these types by texture, so
        // two calls with one texture give equal names but different objects.
        return new CompositeRenderType(name + "[" + texture + "]", new CompositeState(new TextureStateShard(texture)));
    }

    static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        private CompositeRenderType(String name, CompositeState state) {
            super(name);
            this.state = state;
        }

        CompositeState state() {
            return state;
        }
    }

    static final class CompositeState {
        final TextureStateShard textureState;

        private CompositeState(TextureStateShard textureState) {
            this.textureState = textureState;
        }
    }

    static class TextureStateShard {
        private final Optional<ResourceLocation> texture;

        private TextureStateShard(ResourceLocation texture) {
            this.texture = Optional.of(texture);
        }

        protected Optional<ResourceLocation> cutoutTexture() {
            return texture;
        }
    }
}
