// Stand-in for Architectury's annotation (not served by Maven Central): marks a method whose body
// the platform supplies.
package me.shedaniel.architectury.annotations;

public @interface ExpectPlatform {
  /** Marks an @ExpectPlatform method whose body already links to the platform. */
  @interface Transformed {
  }
}
