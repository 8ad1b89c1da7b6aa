// Stand-in for Forge 47's IEventBus (the host is served by no registry here).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A listener for the event type named by the consumer's parameter. */
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);

    /** Registers the static @SubscribeEvent methods of a class, or the instance methods of an object. */
    void register(Object target);

    /** Posts an event to its listeners; true when it was cancelled. */
    boolean post(Event event);
}
