package com.dravolia.simpleradiostation.registry;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

/**
 * A typed get/set/remove accessor for one field in an {@link ItemStack}'s NBT,
 * driven by the field's {@link Codec}. Each field is declared once in {@link ModItemData}.
 */
public final class ItemDataKey<T> {

    private final String key;
    private final Codec<T> codec;

    public ItemDataKey(String key, Codec<T> codec) {
        this.key = key;
        this.codec = codec;
    }

    public String key() {
        return key;
    }

    public T get(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(key)) {
            return null;
        }
        // A missing tag, a missing key and data the codec cannot parse all read as null.
        return codec.parse(NbtOps.f_128958_, tag.m_128423_(key)).result().orElse(null);
    }

    public T getOrDefault(ItemStack stack, T fallback) {
        T value = get(stack);
        // The fallback is also used when the stored data is malformed, not only when it is absent.
        return value != null ? value : fallback;
    }

    /**
     * True whenever the key exists, even if get would return null because the stored data fails to
     * parse.
     */
    public boolean has(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_(key);
    }

    /** Encodes {@code value} into the stack's NBT; a {@code null} value removes the field. */
    public void set(ItemStack stack, T value) {
        if (value == null) {
            remove(stack);
            return;
        }
        // If encoding fails, nothing is written and any previous value stays in place.
        codec.encodeStart(NbtOps.f_128958_, value).result()
                .ifPresent(encoded -> stack.m_41784_().m_128365_(key, encoded));
    }

    /** Removes the field, collapsing the tag entirely when it becomes empty. */
    public void remove(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return;
        }
        tag.m_128473_(key);
        if (tag.m_128456_()) {
            stack.m_41751_(null);
        }
    }

    /** Decodes an already-read NBT tag through this key's codec (null on bad data). */
    public T read(Tag encoded) {
        return codec.parse(NbtOps.f_128958_, encoded).result().orElse(null);
    }
}
