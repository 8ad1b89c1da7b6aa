// Stand-in for playerAnimator's PlayerAnimationFactory (the host is served by no registry here).
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

/** Makes an animation layer for each client player. */
@FunctionalInterface
public interface PlayerAnimationFactory {
    FactoryHolder ANIMATION_DATA_FACTORY = new FactoryHolder();

    IAnimation invoke(AbstractClientPlayer player);

    /** The registered factories, each with its id and layer priority. */
    final class FactoryHolder {
        private record Entry(ResourceLocation id, int priority, PlayerAnimationFactory factory) {}

        private final List<Entry> factories = new ArrayList<>();

        public synchronized void registerFactory(ResourceLocation id, int priority, PlayerAnimationFactory factory) {
            factories.add(new Entry(id, priority, factory));
        }

        /** The layers for a new client player, by id, lowest priority first (applied first). */
        public synchronized Map<ResourceLocation, IAnimation> prepareAnimations(AbstractClientPlayer player) {
            List<Entry> sorted = new ArrayList<>(factories);
            sorted.sort(Comparator.comparingInt(Entry::priority));
            Map<ResourceLocation, IAnimation> layers = new LinkedHashMap<>();
            for (Entry entry : sorted) {
                IAnimation animation = entry.factory().invoke(player);
                if (animation != null) layers.put(entry.id(), animation);
            }
            return layers;
        }
    }
}
