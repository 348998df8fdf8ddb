// Stand-in for Architectury's annotation (not served by Maven Central): marks an @ExpectPlatform
// method whose body already links to the platform.
package me.shedaniel.architectury.annotations;

public @interface ExpectPlatform$Transformed {
}
