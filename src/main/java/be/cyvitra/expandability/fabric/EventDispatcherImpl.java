/*
 * Answers the swim event on Fabric by returning the result of PlayerSwimCallback.EVENT's invoker.
 */
package be.cyvitra.expandability.fabric;

import be.cyvitra.expandability.api.fabric.PlayerSwimCallback;

import net.minecraft.class_1269;
import net.minecraft.class_1657;

public class EventDispatcherImpl {

  public static class_1269 onPlayerSwim(class_1657 player) {
    return PlayerSwimCallback.EVENT.invoker().swim(player);
  }
}
