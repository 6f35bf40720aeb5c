// Stand-in for Mojang's DataFixerUpper, written from CryCraft's calls; not the real DataFixerUpper.
package com.mojang.datafixers.util;

import java.util.Objects;
import java.util.Optional;

/** Holds exactly one of a left or a right value. */
public final class Either<L, R> {
    /**
     * Unlike DataFixerUpper's Either, this stub offers only the two factories and the two Optional
     * getters, with no map, mapLeft, ifLeft, ifRight or orThrow.
     */
    private final L left;
    private final R right;
    private final boolean isLeft;

    private Either(L left, R right, boolean isLeft) {
        this.left = left;
        this.right = right;
        this.isLeft = isLeft;
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(value, null, true);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>(null, value, false);
    }

    public Optional<L> left() {
        return isLeft ? Optional.of(left) : Optional.empty();
    }

    public Optional<R> right() {
        return isLeft ? Optional.empty() : Optional.of(right);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Either<?, ?> either && either.isLeft == isLeft
                && Objects.equals(either.left, left) && Objects.equals(either.right, right);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isLeft, left, right);
    }

    @Override
    public String toString() {
        return isLeft ? "Left[" + left + "]" : "Right[" + right + "]";
    }
}
