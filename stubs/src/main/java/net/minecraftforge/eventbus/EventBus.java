// Stand-in for Forge 47's event bus (the host is served by no registry here).
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Hands each posted event to the listeners registered for its type or a super type, in order. */
public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> action) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        addListener((Class<T>) TypeResolver.resolveRawArgument(Consumer.class, listener.getClass()), listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
        listeners.add(new Listener(type, event -> listener.accept((T) event)));
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class)
                    || Modifier.isStatic(method.getModifiers()) != statics
                    || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            method.setAccessible(true);
            Object receiver = statics ? null : target;
            listeners.add(new Listener(method.getParameterTypes()[0], event -> {
                try {
                    method.invoke(receiver, event);
                } catch (ReflectiveOperationException e) {
                    Throwable cause = e.getCause() == null ? e : e.getCause();
                    if (cause instanceof RuntimeException runtime) throw runtime;
                    if (cause instanceof Error error) throw error;
                    throw new RuntimeException(cause);
                }
            }));
        }
    }

    @Override
    public boolean post(Event event) {
        // Listeners run in registration order and keep running after one cancels the event, unlike
        // Forge, which orders them by priority and by default skips listeners once the event is
        // cancelled.
        for (Listener listener : listeners) {
            if (listener.type().isInstance(event)) listener.action().accept(event);
        }
        return event.isCanceled();
    }
}
