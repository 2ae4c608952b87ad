// Stand-in for Forge's event bus API.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /**
     * Adds a listener for the event type that the consumer takes.
     */
    <T extends Event> void addListener(Consumer<T> listener);

    /**
     * An instance: its non-static @SubscribeEvent methods; a Class: its static ones.
     */
    void register(Object target);

    /**
     * Calls, in the order they were added, every listener of the event's class or a supertype.
     */
    void post(Event event);
}
