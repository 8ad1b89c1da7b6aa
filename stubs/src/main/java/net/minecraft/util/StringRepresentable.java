// Stand-in for Minecraft 1.20.1's StringRepresentable (the host is served by no registry here).
package net.minecraft.util;

import java.util.function.Supplier;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public interface StringRepresentable {
    /** getSerializedName */
    String m_7912_();

    /** fromEnum: a codec writing each constant as its serialized name. */
    static <E extends Enum<E> & StringRepresentable> Codec<E> m_216439_(Supplier<E[]> values) {
        E[] constants = values.get();
        return Codec.STRING.comapFlatMap(name -> {
            for (E e : constants) {
                if (e.m_7912_().equals(name)) {
                    return DataResult.success(e);
                }
            }
            return DataResult.error("Unknown element name: " + name);
        }, StringRepresentable::m_7912_);
    }
}
