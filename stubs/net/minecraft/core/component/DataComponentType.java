// Stand-in for Minecraft's DataComponentType, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface DataComponentType<T> {
    Codec<T> codec();

    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    class Builder<T> {
        private Codec<T> codec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        /**
         * The stream codec is ignored in this stub, whereas Minecraft keeps it to sync the
         * component over the network.
         */
        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            return this;
        }

        public DataComponentType<T> build() {
            final Codec<T> c = this.codec;
            return new DataComponentType<T>() {
                public Codec<T> codec() {
                    return c;
                }

                public String toString() {
                    return "DataComponentType";
                }
            };
        }
    }
}
