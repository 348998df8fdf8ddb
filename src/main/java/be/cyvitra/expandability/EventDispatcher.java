/*
 * Dispatches a swimming player to a platform implementation found at runtime: onPlayerSwim
 * delegates to invokeOnPlayerSwim, which calls PlatformMethods.platform as a bootstrap method to
 * get a CallSite named onPlayerSwim and then invokes that site's target. The bootstrap handle and
 * the call site are each linked on first use and stored in Linkage cells 1 and 0, so later calls
 * reuse them. A failed link is stored as well, so every later call rethrows the same error instead
 * of linking again.
 */
package be.cyvitra.expandability;

import architectury_inject_expandability_common_972a5e238a7a48d98f4bc5843f583bec.PlatformMethods;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.shedaniel.architectury.annotations.ExpectPlatform;

import net.minecraft.class_1269;
import net.minecraft.class_1657;

public class EventDispatcher {
    @ExpectPlatform
    @ExpectPlatform.Transformed
    public static class_1269 onPlayerSwim(class_1657 player) {
      return invokeOnPlayerSwim(player);
    }
  
  
  // Links lazily to the platform implementation through PlatformMethods.platform and calls it
  private static class_1269 invokeOnPlayerSwim(class_1657 player) {
    // A null cell means the call site has not been linked yet.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        // The arguments are lookup, name and type, in the order bootstrapType declares; site
        // rejects a target whose type differs from swimType.
        linked = Linkage.keep(0, Linkage.site(platformBootstrap(), MethodHandles.lookup(), "onPlayerSwim", swimType()), null);
      } catch (LinkageError err) {
        // Storing the error makes later calls fail the same way without linking again.
        linked = Linkage.keep(0, null, err);
      }
    }
    
    try {
      // invokeExact needs exactly a class_1657 argument and a class_1269 result, which is what the
      // cast supplies.
      return (class_1269)((CallSite)linked.get()).getTarget().invokeExact(player);
    } catch (Throwable thr) {
      // pass throws the original Throwable unwrapped, even a checked one, so this throw statement
      // itself is never reached.
      throw Linkage.<RuntimeException>pass(thr);
    }
  }
  
  private static MethodHandle platformBootstrap() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(PlatformMethods.class, "platform", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        // failure turns the reflection exception into the matching LinkageError before it is
        // stored.
        linked = Linkage.keep(1, null, Linkage.failure(e));
      } catch (LinkageError err) {
        linked = Linkage.keep(1, null, err);
      }
    }
    
    return (MethodHandle)linked.get();
  }
  
  private static MethodType bootstrapType() {
    return MethodType.methodType(CallSite.class,
      MethodHandles.Lookup.class, String.class, MethodType.class);
  }
  
  private static MethodType swimType() {
    return MethodType.methodType(class_1269.class, class_1657.class);
  }
  
  // Caches each linked value, or the error from linking it, once per cell
  private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells =
        new AtomicReferenceArray<>(2);
      
      final Object value;
      final LinkageError error;
      
      Linkage(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
      }
      
      static Linkage keep(int cell, Object value, LinkageError error) {
        // Only the first stored entry counts: if two threads link at once, both get back whichever
        // entry landed first.
        cells.compareAndSet(cell, null, new Linkage(value, error));
        return cells.get(cell);
      }
      
      Object get() {
        if (error != null)
        {
          throw error;
        }
        return value;
      }
      
      static Object site(MethodHandle bootstrap, Object... arguments) {
        try {
          final Object site = bootstrap.invokeWithArguments(arguments);
          if (!(site instanceof CallSite))
          {
            throw new ClassCastException();
          }
          // arguments[2] is the MethodType the caller passed in, for example swimType.
          if (!((CallSite) site).getTarget().type().equals(arguments[2]))
          {
            throw new WrongMethodTypeException();
          }
          return site;
        } catch (Error err) {
          throw err;
        } catch (Throwable thr) {
          throw new BootstrapMethodError(thr);
        }
      }
      
      static Object constant(MethodHandle bootstrap, Object... arguments) {
        try {
          // The bootstrap needs at least two parameters, with Lookup first.
          if (bootstrap.type().parameterCount() < 2
              || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          {
            throw new BootstrapMethodError();
          }
          // Passing the result through identity for the class in arguments[2] casts it to that
          // class.
          return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
        } catch (Error err) {
          throw err;
        } catch (Throwable thr) {
          throw new BootstrapMethodError(thr);
        }
      }
      
      static LinkageError failure(ReflectiveOperationException e) {
        // A cause that is already a LinkageError is returned as it is.
        if (e.getCause() instanceof LinkageError) {
          return (LinkageError) e.getCause();
        }
        // IncompatibleClassChangeError is the default, and the checks below replace it with the
        // error that matches the exception's kind.
        LinkageError result = new IncompatibleClassChangeError(e.getMessage());
        if (e instanceof IllegalAccessException) {
          result = new IllegalAccessError(e.getMessage());
        }
        if (e instanceof NoSuchMethodException) {
          result = new NoSuchMethodError(e.getMessage());
        }
        if (e instanceof NoSuchFieldException) {
          result = new NoSuchFieldError(e.getMessage());
        }
        // The cause becomes the exception's own cause if it has one, otherwise the exception
        // itself.
        result.initCause(e.getCause() == null ? e : e.getCause());
        return result;
      }
      
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
        throw (T) t;
      }
  }
  
}
