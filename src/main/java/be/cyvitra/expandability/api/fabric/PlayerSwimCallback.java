package be.cyvitra.expandability.api.fabric;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

import net.minecraft.class_1269;
import net.minecraft.class_1657;

/**
 * Asked when a player swims. Listeners are asked in the order they registered; the first answer
 * that isn't PASS is the result, and PASS when all pass or none is registered.
 */
@FunctionalInterface
public interface PlayerSwimCallback {
  Event<PlayerSwimCallback> EVENT = EventFactory.createArrayBacked(PlayerSwimCallback.class, listeners -> player -> {
    for (PlayerSwimCallback listener : listeners) {
      class_1269 result = listener.swim(player);
      // The first non-PASS answer ends the loop; later listeners are never asked.
      if (result != class_1269.field_5811) {
        return result;
      }
    }
    // Also the answer with no listeners, as the loop then never runs.
    return class_1269.field_5811;
  });

  class_1269 swim(class_1657 player);
}
