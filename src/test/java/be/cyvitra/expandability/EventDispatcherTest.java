/*
 * Checks EventDispatcher.onPlayerSwim against listeners on the shared PlayerSwimCallback.EVENT:
 * the first non-PASS answer in registration order wins, a listener's exception comes out as the
 * same object, and a copy loaded where EventDispatcherImpl can't be found fails with one
 * LinkageError on every call.
 */
package be.cyvitra.expandability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import be.cyvitra.expandability.api.fabric.PlayerSwimCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import net.minecraft.class_1269;
import net.minecraft.class_1657;

import org.junit.Test;

// Listeners stay registered for the whole run, so each test's listeners answer only for its own players.
public class EventDispatcherTest {

  @Test
  public void firstNonPassAnswerWinsInRegistrationOrder() {
    class_1657 failing = new class_1657();
    class_1657 succeeding = new class_1657();
    class_1657 passing = new class_1657();
    PlayerSwimCallback.EVENT.register(player -> player == failing ? class_1269.field_5814 : class_1269.field_5811);
    PlayerSwimCallback.EVENT.register(player -> player == failing || player == succeeding ? class_1269.field_5812 : class_1269.field_5811);

    // The second listener would answer SUCCESS for failing too, so getting FAIL shows the earlier
    // listener decides.
    assertEquals(class_1269.field_5814, EventDispatcher.onPlayerSwim(failing));
    assertEquals(class_1269.field_5812, EventDispatcher.onPlayerSwim(succeeding));
    assertEquals(class_1269.field_5811, EventDispatcher.onPlayerSwim(passing));
  }

  @Test
  public void listenerExceptionComesOutUnchanged() {
    class_1657 drowning = new class_1657();
    IllegalStateException thrown = new IllegalStateException("drowned");
    PlayerSwimCallback.EVENT.register(player -> {
      if (player == drowning) {
        throw thrown;
      }
      return class_1269.field_5811;
    });

    try {
      EventDispatcher.onPlayerSwim(drowning);
      // fail throws an AssertionError, which the IllegalStateException catch doesn't take, so the
      // test still fails.
      fail("the listener's exception should come out");
    } catch (IllegalStateException caught) {
      assertSame(thrown, caught);
    }
  }

  @Test
  public void unreachableImplementationFailsWithTheSameLinkageErrorEachCall() throws Exception {
    URL classes = EventDispatcher.class.getProtectionDomain().getCodeSource().getLocation();
    // A null parent keeps this loader from handing classes to the test's loader, so it defines its
    // own copies from the same location while refusing the Impl.
    ClassLoader blind = new URLClassLoader(new URL[] {classes}, null) {
      @Override
      protected Class<?> findClass(String name) throws ClassNotFoundException {
        if (name.endsWith("EventDispatcherImpl")) {
          throw new ClassNotFoundException(name);
        }
        return super.findClass(name);
      }
    };
    // The parameter type must come from the blind loader, because its class_1657 is a different
    // class from the test's.
    Method swim = Class.forName(EventDispatcher.class.getName(), true, blind)
        .getMethod("onPlayerSwim", blind.loadClass(class_1657.class.getName()));

    Throwable first = thrownBy(swim);
    assertTrue(first instanceof LinkageError);
    assertSame(first, thrownBy(swim));
  }

  private static Throwable thrownBy(Method swim) throws IllegalAccessException {
    try {
      // The cast passes null as the single argument rather than as a null argument array.
      swim.invoke(null, (Object) null);
    } catch (InvocationTargetException e) {
      return e.getCause();
    }
    throw new AssertionError("linking should fail");
  }
}
