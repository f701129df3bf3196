/*
 * Wraps a vertex consumer so geometry passes through unchanged and only the colour alpha is
 * multiplied by a fixed opacity. A renderer can then fade whatever it draws into the wrapped
 * buffer.
 */
package org.norvatec.hidearmor.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Hands every call on to the delegate, with each vertex colour's alpha scaled by the given opacity.
 * Calls return this wrapper, so chained calls keep going through it.
 */
public class AlphaVertexConsumer implements VertexConsumer {
    private final VertexConsumer delegate;
    /**
     * The multiplier applied to each alpha, fixed for the wrapper's lifetime; only setColor reads
     * it.
     */
    private final float alpha;

    public AlphaVertexConsumer(VertexConsumer delegate, float alpha) {
        this.delegate = delegate;
        this.alpha = alpha;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        delegate.addVertex(x, y, z);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        // The product is truncated, not rounded: alpha 255 at 0.5 gives 127, and alpha 200 at 0.5
        // gives 100.
        delegate.setColor(red, green, blue, (int) (alpha * this.alpha));
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        delegate.setUv(u, v);
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        delegate.setUv1(u, v);
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        delegate.setUv2(u, v);
        return this;
    }

    @Override
    public VertexConsumer setNormal(float normalX, float normalY, float normalZ) {
        delegate.setNormal(normalX, normalY, normalZ);
        return this;
    }
}
