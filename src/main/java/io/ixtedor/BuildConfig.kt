package io.ixtedor

/**
 * Build settings that a Gradle build would generate.
 */
object BuildConfig {
    /**
     * Fixed when the app is built, so code that branches on the environment always sees "prod".
     */
    const val FLAVOR_environment = "prod"
}
