// Stand-in for the Simple Voice Chat API's EventRegistration (the host is served by no registry here).
package de.maxhenkel.voicechat.api.events;

import java.util.function.Consumer;

public interface EventRegistration {
    <T> void registerEvent(Class<T> eventClass, Consumer<T> handler);
}
