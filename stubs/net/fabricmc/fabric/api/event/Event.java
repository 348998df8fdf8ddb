// Stand-in for Fabric API's event (not served by Maven Central): keeps its listeners in an array
// and makes the invoker anew over all of them at each register.
package net.fabricmc.fabric.api.event;

import java.util.Arrays;
import java.util.function.Function;

public final class Event<T> {
  private final Function<T[], T> invokerFactory;
  private T[] listeners;
  private volatile T invoker;

  Event(T[] none, Function<T[], T> invokerFactory) {
    this.invokerFactory = invokerFactory;
    this.listeners = none;
    this.invoker = invokerFactory.apply(none);
  }

  public T invoker() {
    return invoker;
  }

  /**
   * Takes null, unlike Fabric API, which throws.
   */
  public synchronized void register(T listener) {
    listeners = Arrays.copyOf(listeners, listeners.length + 1);
    listeners[listeners.length - 1] = listener;
    invoker = invokerFactory.apply(listeners);
  }
}
