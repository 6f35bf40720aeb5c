// Stand-in for Mojang's DataFixerUpper serialization, written from CryCraft's calls; not the real DataFixerUpper.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

/** How to build and read one data format (JSON elements, NBT tags, ...) that codecs encode to and decode from. */
public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    default T createByte(byte value) {
        return createNumeric(value);
    }

    default T createShort(short value) {
        return createNumeric(value);
    }

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createLong(long value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    /**
     * Abstract here, whereas DataFixerUpper defaults it to createByte with 1 or 0.
     */
    T createBoolean(boolean value);

    T createString(String value);

    DataResult<Number> getNumberValue(T input);

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(number -> number.byteValue() != 0);
    }

    DataResult<String> getStringValue(T input);

    T createList(Stream<T> input);

    DataResult<Stream<T>> getStream(T input);

    T createMap(Map<T, T> map);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    /** Rebuilds the input in another format: maps, lists, numbers (by their boxed type) and strings. */
    default <U> U convertTo(DynamicOps<U> outOps, T input) {
        DataResult<Stream<Pair<T, T>>> map = getMapValues(input);
        if (map.isSuccess()) {
            Map<U, U> converted = new LinkedHashMap<>();
            map.getOrThrow().forEach(entry ->
                    converted.put(convertTo(outOps, entry.getFirst()), convertTo(outOps, entry.getSecond())));
            return outOps.createMap(converted);
        }
        DataResult<Stream<T>> list = getStream(input);
        if (list.isSuccess()) {
            return outOps.createList(list.getOrThrow().map(element -> convertTo(outOps, element)));
        }
        DataResult<Number> number = getNumberValue(input);
        if (number.isSuccess()) {
            Number value = number.getOrThrow();
            if (value instanceof Byte b) {
                return outOps.createByte(b);
            }
            if (value instanceof Short s) {
                return outOps.createShort(s);
            }
            if (value instanceof Integer i) {
                return outOps.createInt(i);
            }
            if (value instanceof Long l) {
                return outOps.createLong(l);
            }
            if (value instanceof Float f) {
                return outOps.createFloat(f);
            }
            double d = value.doubleValue();
            if (!(value instanceof Double) && d == Math.rint(d) && Math.abs(d) < 1e15) {
                long l = value.longValue();
                return l == (int) l ? outOps.createInt((int) l) : outOps.createLong(l);
            }
            return outOps.createDouble(d);
        }
        DataResult<String> string = getStringValue(input);
        if (string.isSuccess()) {
            return outOps.createString(string.getOrThrow());
        }
        return outOps.empty();
    }
}
