/*
 * Supplies the fixed version 1.5.31 used as Version.CURRENT.
 */
package version

internal object VersionFactory {
    internal fun createCurrent(): Version =
            Version(
                    major = 1,
                    minor = 5,
                    patch = 31
            )
}
