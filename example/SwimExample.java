// Does the game's part: another mod's listeners register, then two players swim.
// Answers print under their intermediary names: field_5811 is PASS, field_5814 FAIL.
import be.cyvitra.expandability.EventDispatcher;
import be.cyvitra.expandability.api.fabric.PlayerSwimCallback;

import net.minecraft.class_1269;
import net.minecraft.class_1657;

public class SwimExample {
  public static void main(String[] args) {
    class_1657 alex = new class_1657();
    class_1657 steve = new class_1657();
    PlayerSwimCallback.EVENT.register(player -> class_1269.field_5811);
    // Alex gets PASS from both listeners, so field_5811 prints; for steve the second listener's
    // FAIL wins, so field_5814 prints.
    PlayerSwimCallback.EVENT.register(player -> player == steve ? class_1269.field_5814 : class_1269.field_5811);
    System.out.println("alex swims: " + EventDispatcher.onPlayerSwim(alex));
    System.out.println("steve swims: " + EventDispatcher.onPlayerSwim(steve));
  }
}
