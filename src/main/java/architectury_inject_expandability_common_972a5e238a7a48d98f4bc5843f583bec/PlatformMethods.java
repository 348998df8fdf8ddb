package architectury_inject_expandability_common_972a5e238a7a48d98f4bc5843f583bec;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

public class PlatformMethods {

  /**
   * Bootstrap for @ExpectPlatform methods: links the caller's method to the static method of the
   * same name and type on <same package>.fabric.<caller's simple name>Impl, found through the
   * caller's own class loader.
   */
  public static CallSite platform(MethodHandles.Lookup lookup, String name, MethodType type)
      throws ReflectiveOperationException {
    Class<?> caller = lookup.lookupClass();
    // Keeps the trailing dot: a.b.Foo maps to a.b.fabric.FooImpl; the default package gives an
    // empty prefix.
    String pkg = caller.getName().substring(0, caller.getName().lastIndexOf('.') + 1);
    Class<?> impl = Class.forName(pkg + "fabric." + caller.getSimpleName() + "Impl", true, caller.getClassLoader());
    // Binds once for good; a missing or mistyped method fails here.
    return new ConstantCallSite(lookup.findStatic(impl, name, type));
  }
}
