// Stand-in for Mojang's DataFixerUpper RecordCodecBuilder (the host is served by no registry here).
package com.mojang.serialization.codecs;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

/** One field of a record codec: the field's map codec and how to read it from the record O. */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    /** Builds a map codec of O from its fields, as {@code instance.group(...).apply(instance, O::new)}. */
    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static final class Instance<O> {
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(f1, f2);
        }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        public Codec<O> apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) {
            return new Codec<>() {
                @Override
                public <T> DataResult<T> encodeStart(DynamicOps<T> ops, O value) {
                    Map<String, T> map = new LinkedHashMap<>();
                    return f1.encode(value, ops, map)
                            .flatMap(a -> f2.encode(value, ops, map))
                            .map(b -> ops.createMap(map));
                }

                @Override
                public <T> DataResult<O> parse(DynamicOps<T> ops, T input) {
                    return ops.getMap(input).flatMap(map -> f1.field.decode(ops, map)
                            .flatMap(a -> f2.field.decode(ops, map).map(b -> constructor.apply(a, b))));
                }
            };
        }
    }

    private <T> DataResult<Void> encode(O value, DynamicOps<T> ops, Map<String, T> map) {
        return field.encode(getter.apply(value), ops, map);
    }
}
