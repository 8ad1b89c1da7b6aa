package com.dravolia.simpleradiostation.station;

import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceKey;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.Level;

/**
 * The three kinds of station (see {@link #worksIn}).
 *
 * <ul>
 *   <li>{@link #COMMON} works in every dimension except the Nether and the End.</li>
 *   <li>{@link #INFERNAL} works only in the Nether.</li>
 *   <li>{@link #FINAL} works only in the End.</li>
 * </ul>
 *
 * <p>{@link #INFERNAL} and {@link #FINAL} are bridges.
 */
public enum StationKind implements StringRepresentable {

	/**
	 * The top byte 0xFF keeps both colors opaque.
	 */
	COMMON("common", 0xFF3CE05A, 0xFF2F8A44),
	INFERNAL("infernal", 0xFFFF3B30, 0xFF9A2A24),
	FINAL("final", 0xFFC792FF, 0xFF7A5A9E);

	/**
	 * The serialized names are also written by save and read by byName. Renaming one turns stored
	 * stations of that kind into COMMON.
	 */
	public static final Codec<StationKind> CODEC = StringRepresentable.m_216439_(StationKind::values);

	private final String name;
	private final int screenColor;
	private final int screenColorDim;

	StationKind(String name, int screenColor, int screenColorDim) {
		this.name = name;
		this.screenColor = screenColor;
		this.screenColorDim = screenColorDim;
	}

	/** Whether this kind works in the given dimension. */
	public boolean worksIn(ResourceKey<Level> dimension) {
		return switch (this) {
			// COMMON accepts any dimension other than the two that INFERNAL and FINAL use,
			// including added ones.
			case COMMON -> !dimension.equals(Level.f_46429_) && !dimension.equals(Level.f_46430_);
			case INFERNAL -> dimension.equals(Level.f_46429_);
			case FINAL -> dimension.equals(Level.f_46430_);
		};
	}

	/** Whether it is a bridge kind ({@link #INFERNAL}/{@link #FINAL}) rather than the common one. */
	public boolean isBridge() {
		// Any constant other than COMMON counts as a bridge, including ones added later.
		return this != COMMON;
	}

	/** ARGB screen color. */
	public int screenColor() {
		return screenColor;
	}

	/** Darker ARGB screen color. */
	public int screenColorDim() {
		return screenColorDim;
	}

	/** Translation key of the display message naming the dimension this kind works in. */
	public String wrongDimensionKey() {
		// Built from the serialized name, so each kind needs matching translation entries here and
		// in inactiveKey.
		return "display.simple_radio_station.only_in." + name;
	}

	/** Translation key of the inactive-screen message naming the dimension this kind works in. */
	public String inactiveKey() {
		return "screen.simple_radio_station.inactive_only_in." + name;
	}

	@Override
	public String m_7912_() {
		return name;
	}

	/** Kind with the given serialized name, or {@link #COMMON} if none matches. */
	public static StationKind byName(String name) {
		for (StationKind kind : values()) {
			if (kind.name.equals(name)) {
				return kind;
			}
		}
		// An unknown name falls back to COMMON.
		return COMMON;
	}
}
