// Stand-in for the host's net.minecraft.client.renderer.MultiBufferSource (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.renderer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

/** Hands out a vertex consumer per render type. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    static BufferSource immediate(ByteBufferBuilder buffer) {
        return new BufferSource(buffer);
    }

    /** A recording source with no backing store (the stand-in's default). */
    static BufferSource recording() {
        return new BufferSource(null);
    }

    /**
     * A buffer source that records instead of drawing: each render type's vertices are counted
     * while pending, and moved to the drawn totals by {@link #endBatch()}.
     */
    class BufferSource implements MultiBufferSource {
        private final ByteBufferBuilder sharedBuffer;
        private final Map<RenderType, Counter> pending = new LinkedHashMap<>();
        private final Map<RenderType, Integer> drawn = new LinkedHashMap<>();

        protected BufferSource(ByteBufferBuilder sharedBuffer) {
            this.sharedBuffer = sharedBuffer;
        }

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return pending.computeIfAbsent(renderType, t -> new Counter());
        }

        public void endLastBatch() {
            endBatch();
        }

        public void endBatch() {
            for (RenderType type : pending.keySet().toArray(new RenderType[0])) {
                endBatch(type);
            }
        }

        public void endBatch(RenderType renderType) {
            Counter counter = pending.remove(renderType);
            if (counter != null && counter.vertices > 0) {
                drawn.merge(renderType, counter.vertices, Integer::sum);
            }
        }

        /** Vertices drawn so far (ended batches) per render type, in first-use order. */
        public Map<RenderType, Integer> drawnVertices() {
            return Collections.unmodifiableMap(drawn);
        }

        /** Vertices added but not yet ended, per render type. */
        public int pendingVertices(RenderType renderType) {
            Counter c = pending.get(renderType);
            return c == null ? 0 : c.vertices;
        }
    }

    /** Counts vertices; every other element is accepted and dropped. */
    final class Counter implements VertexConsumer {
        int vertices;

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            vertices++;
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            return this;
        }
    }
}
