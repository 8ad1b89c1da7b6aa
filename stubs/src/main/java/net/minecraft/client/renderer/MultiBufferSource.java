// Stand-in for Minecraft 1.20.1's MultiBufferSource (the host is served by no registry here).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Hands out one vertex buffer per render type. */
public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /** The host's source: one buffer per render type, kept so a run can read what was drawn. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new BufferBuilder());
        }

        /** The buffers drawn into so far, in the order their render types were first asked for. */
        public Map<RenderType, BufferBuilder> buffers() {
            return Collections.unmodifiableMap(buffers);
        }
    }
}
