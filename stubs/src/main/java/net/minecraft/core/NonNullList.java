// Stand-in for Minecraft 1.20.1's NonNullList (the host is served by no registry here).
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Only withSize exists in this stub, unlike Minecraft's NonNullList, which also offers create, of
 * and createWithCapacity.
 */
public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    private final E defaultValue;

    protected NonNullList(List<E> list, E defaultValue) {
        this.list = list;
        this.defaultValue = defaultValue;
    }

    /** withSize: a fixed-size list filled with the default value. */
    public static <E> NonNullList<E> m_122780_(int size, E defaultValue) {
        Objects.requireNonNull(defaultValue);
        return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, defaultValue)), defaultValue);
    }

    @Override
    public E get(int index) {
        return list.get(index);
    }

    @Override
    public E set(int index, E value) {
        Objects.requireNonNull(value);
        return list.set(index, value);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void clear() {
        for (int i = 0; i < list.size(); i++) {
            list.set(i, defaultValue);
        }
    }
}
