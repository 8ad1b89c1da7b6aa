/*
 * Declares the item data component types under the simple_radio_station namespace, each with a
 * persistent codec for saving item data and a stream codec for syncing it to clients. All entries
 * go into one deferred register, so their holders resolve only after that register has been
 * attached to the mod event bus and registration has run.
 */
package com.dravolia.simpleradiostation.registry;

import com.dravolia.simpleradiostation.radio.RadioFrequency;
import com.dravolia.simpleradiostation.wire.WireStart;
import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Data components used by the mod's items.
 */
public final class ModDataComponents {
  /**
   * Each entry's id is formed from this namespace plus its name, for example
   * simple_radio_station:radio_frequency.
   */
  public static final DeferredRegister.DataComponents DATA_COMPONENT_TYPES =
      DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "simple_radio_station");

  public static final DeferredHolder<DataComponentType<?>, DataComponentType<RadioFrequency>> RADIO_FREQUENCY =
      DATA_COMPONENT_TYPES.registerComponentType(
          "radio_frequency",
          b -> b.<RadioFrequency>persistent(RadioFrequency.CODEC)
              .networkSynchronized(RadioFrequency.STREAM_CODEC));

  /**
   * Stored values are keyed by the id voice_mode rather than the field name, so changing that
   * string would stop existing items from reading their saved value.
   */
  public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> LEGACY_VOICE_MODE =
      DATA_COMPONENT_TYPES.registerComponentType(
          "voice_mode",
          b -> b.<String>persistent(Codec.STRING)
              .networkSynchronized(ByteBufCodecs.STRING_UTF8));

  public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> POWERED =
      DATA_COMPONENT_TYPES.registerComponentType(
          "powered",
          b -> b.<Boolean>persistent(Codec.BOOL)
              .networkSynchronized(ByteBufCodecs.BOOL));

  public static final DeferredHolder<DataComponentType<?>, DataComponentType<WireStart>> WIRE_START =
      DATA_COMPONENT_TYPES.registerComponentType(
          "wire_start",
          b -> b.<WireStart>persistent(WireStart.CODEC)
              .networkSynchronized(WireStart.STREAM_CODEC));

  public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> DISC_AUDIO_ID =
      DATA_COMPONENT_TYPES.registerComponentType(
          "disc_audio_id",
          b -> b.<String>persistent(Codec.STRING)
              .networkSynchronized(ByteBufCodecs.STRING_UTF8));

  public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> DISC_TITLE =
      DATA_COMPONENT_TYPES.registerComponentType(
          "disc_title",
          b -> b.<String>persistent(Codec.STRING)
              .networkSynchronized(ByteBufCodecs.STRING_UTF8));

  /**
   * VAR_INT keeps small durations compact on the wire, for example 180 seconds takes two bytes,
   * while negative values take five.
   */
  public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> DISC_DURATION_SECONDS =
      DATA_COMPONENT_TYPES.registerComponentType(
          "disc_duration_seconds",
          b -> b.<Integer>persistent(Codec.INT)
              .networkSynchronized(ByteBufCodecs.VAR_INT));

  /**
   * The private constructor blocks instances, since the class only holds static registrations.
   */
  private ModDataComponents() {
  }
}
