// Stand-in for Mojang's DataFixerUpper MapCodec (the host is served by no registry here).
package com.mojang.serialization;

import java.util.Map;
import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

/** A codec for one named field of a map. */
public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;

    MapCodec(String name, Codec<A> codec) {
        this.name = name;
        this.codec = codec;
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> map) {
        T value = map.get(name);
        return value == null ? DataResult.error("No key " + name) : codec.parse(ops, value);
    }

    public <T> DataResult<Void> encode(A value, DynamicOps<T> ops, Map<String, T> map) {
        return codec.encodeStart(ops, value).map(encoded -> {
            map.put(name, encoded);
            return null;
        });
    }
}
