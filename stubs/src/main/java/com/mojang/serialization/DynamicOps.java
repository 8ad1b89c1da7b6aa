// Stand-in for Mojang's DataFixerUpper DynamicOps (the host is served by no registry here).
package com.mojang.serialization;

import java.util.Map;

/** How codecs build and read one serialized format (here only NBT). */
public interface DynamicOps<T> {
    T createString(String value);

    T createInt(int value);

    T createBoolean(boolean value);

    T createIntList(int[] values);

    T createMap(Map<String, T> entries);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<int[]> getIntList(T input);

    DataResult<Map<String, T>> getMap(T input);
}
