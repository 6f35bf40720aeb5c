// Stand-in for Mojang's DataFixerUpper serialization, written from CryCraft's calls; not the real DataFixerUpper.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * One field of a record (its map codec and how to read it from the record), or, once the fields are
 * grouped and applied to a constructor, the whole record.
 */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> built = builder.apply(new Instance<>());
        return built.codec;
    }

    /** The record built from its fields: each is encoded from its getter, and decoding calls the constructor. */
    public static <O> RecordCodecBuilder<O, O> combine(List<RecordCodecBuilder<O, ?>> fields,
                                                       Function<Object[], O> constructor) {
        MapCodec<O> record = new MapCodec<>() {
            @Override
            public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                Object[] values = new Object[fields.size()];
                List<String> errors = new ArrayList<>();
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> result = fields.get(i).codec.decode(ops, input);
                    if (result.isError()) {
                        errors.add(result.error().get().message());
                    } else {
                        values[i] = result.getOrThrow();
                    }
                }
                if (!errors.isEmpty()) {
                    return DataResult.error(() -> String.join("; ", errors));
                }
                return DataResult.success(constructor.apply(values));
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(O input, DynamicOps<T> ops, Map<String, T> prefix) {
                for (RecordCodecBuilder<O, ?> field : fields) {
                    DataResult<Map<String, T>> result = encodeField(field, input, ops, prefix);
                    if (result.isError()) {
                        return result;
                    }
                }
                return DataResult.success(prefix);
            }

            @Override
            public String toString() {
                List<String> names = new ArrayList<>();
                for (RecordCodecBuilder<O, ?> field : fields) {
                    names.add(field.codec.toString());
                }
                return "RecordCodec" + names;
            }
        };
        return new RecordCodecBuilder<>(Function.identity(), record);
    }

    private static <O, F, T> DataResult<Map<String, T>> encodeField(RecordCodecBuilder<O, F> field, O input,
                                                                    DynamicOps<T> ops, Map<String, T> prefix) {
        return field.codec.encode(field.getter.apply(input), ops, prefix);
    }

    /** Handed to the builder function; groups the fields. */
    public static final class Instance<O> {

        /**
         * This stub only groups two to six fields, while the real Instance.group has overloads for
         * anywhere from one to sixteen fields.
         */
        public <T1, T2> Products.P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3> Products.P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> t1,
                RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        public <T1, T2, T3, T4> Products.P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> t1,
                RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4) {
            return new Products.P4<>(t1, t2, t3, t4);
        }

        public <T1, T2, T3, T4, T5> Products.P5<O, T1, T2, T3, T4, T5> group(RecordCodecBuilder<O, T1> t1,
                RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4,
                RecordCodecBuilder<O, T5> t5) {
            return new Products.P5<>(t1, t2, t3, t4, t5);
        }

        public <T1, T2, T3, T4, T5, T6> Products.P6<O, T1, T2, T3, T4, T5, T6> group(RecordCodecBuilder<O, T1> t1,
                RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4,
                RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6) {
            return new Products.P6<>(t1, t2, t3, t4, t5, t6);
        }
    }
}
