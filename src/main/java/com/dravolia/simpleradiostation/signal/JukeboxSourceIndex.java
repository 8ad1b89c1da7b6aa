package com.dravolia.simpleradiostation.signal;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Index of extenders per dimension: each extender links a source jukebox to the
 * speakers and stations it feeds.
 */
@Mod.EventBusSubscriber(modid = "simple_radio_station")
public final class JukeboxSourceIndex {

    /** An extender's source jukebox and the targets it feeds. */
    public record Source(BlockPos jukebox, List<BlockPos> speakers, List<BlockPos> stations) {
        public boolean isEmpty() {
            return speakers.isEmpty() && stations.isEmpty();
        }
    }

    /** The targets of a jukebox, merged over all its extenders. */
    public record Targets(List<BlockPos> speakers, List<BlockPos> stations) {
        public static final Targets NONE = new Targets(List.of(), List.of());

        public boolean isEmpty() {
            return speakers.isEmpty() && stations.isEmpty();
        }
    }

    private static final Map<ResourceKey<Level>, Map<BlockPos, Source>> SOURCES =
            new ConcurrentHashMap<>();

    private JukeboxSourceIndex() {}

    /** Registers an extender's source; a null or empty source removes the extender. */
    public static void put(ResourceKey<Level> dimension, BlockPos extender, Source source) {
        // A source with no speakers and no stations has nothing to feed, so it is treated as a
        // removal.
        if (source == null || source.isEmpty()) {
            remove(dimension, extender);
            return;
        }
        // The lists are copied, so the caller's later changes do not reach the index. List.copyOf
        // throws on null elements.
        SOURCES.computeIfAbsent(dimension, d -> new ConcurrentHashMap<>())
                .put(extender.m_7949_(), new Source(source.jukebox().m_7949_(),
                        List.copyOf(source.speakers()), List.copyOf(source.stations())));
    }

    public static void remove(ResourceKey<Level> dimension, BlockPos extender) {
        Map<BlockPos, Source> map = SOURCES.get(dimension);
        // The per-dimension map stays even when emptied; targets treats an empty map as having no
        // targets.
        if (map != null) {
            map.remove(extender);
        }
    }

    /** Union of the speakers/stations fed by all extenders of the jukebox in the dimension. */
    public static Targets targets(ResourceKey<Level> dimension, BlockPos jukebox) {
        Map<BlockPos, Source> map = SOURCES.get(dimension);
        if (map == null || map.isEmpty()) {
            return Targets.NONE;
        }
        Set<BlockPos> speakers = new LinkedHashSet<>();
        Set<BlockPos> stations = new LinkedHashSet<>();
        // Linear over every extender of the dimension. The LinkedHashSets drop targets shared by
        // several extenders and keep first-seen order.
        for (Source source : map.values()) {
            if (source.jukebox().equals(jukebox)) {
                speakers.addAll(source.speakers());
                stations.addAll(source.stations());
            }
        }
        // NONE is shared and immutable. Other results hold freshly built lists.
        return speakers.isEmpty() && stations.isEmpty()
                ? Targets.NONE
                : new Targets(new ArrayList<>(speakers), new ArrayList<>(stations));
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        SOURCES.clear();
    }
}
