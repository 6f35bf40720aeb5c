// Stand-in for Mojang's DataFixerUpper, written from CryCraft's calls; not the real DataFixerUpper.
package com.mojang.datafixers;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.function.BiFunction;
/** Grouped record fields, waiting for the constructor that builds the record from them. */
@SuppressWarnings("unchecked")
public final class Products {
    private Products() {
    }

    public record P2<O, T1, T2>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
        /**
         * In every apply in this stub, the instance argument is ignored and the fields are joined
         * through RecordCodecBuilder.combine, while DataFixerUpper's apply combines them through
         * that instance.
         */
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, BiFunction<T1, T2, O> function) {
            return RecordCodecBuilder.combine(List.of(t1, t2), v -> function.apply((T1) v[0], (T2) v[1]));
        }
    }

    public record P3<O, T1, T2, T3>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2,
                                    RecordCodecBuilder<O, T3> t3) {
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance,
                                              Function3<T1, T2, T3, O> function) {
            return RecordCodecBuilder.combine(List.of(t1, t2, t3),
                    v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2]));
        }
    }

    public record P4<O, T1, T2, T3, T4>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2,
                                        RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4) {
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance,
                                              Function4<T1, T2, T3, T4, O> function) {
            return RecordCodecBuilder.combine(List.of(t1, t2, t3, t4),
                    v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3]));
        }
    }

    public record P5<O, T1, T2, T3, T4, T5>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2,
                                            RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4,
                                            RecordCodecBuilder<O, T5> t5) {
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance,
                                              Function5<T1, T2, T3, T4, T5, O> function) {
            return RecordCodecBuilder.combine(List.of(t1, t2, t3, t4, t5),
                    v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4]));
        }
    }

    public record P6<O, T1, T2, T3, T4, T5, T6>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2,
                                                RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4,
                                                RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6) {
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance,
                                              Function6<T1, T2, T3, T4, T5, T6, O> function) {
            return RecordCodecBuilder.combine(List.of(t1, t2, t3, t4, t5, t6),
                    v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5]));
        }
    }
}
