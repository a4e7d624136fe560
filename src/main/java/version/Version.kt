/*
 * Holds a major.minor.patch version packed into one Int, and that Int alone drives ordering,
 * equality and hashing; CURRENT comes from VersionFactory.
 */
package version

class Version
(
        val major: Int,
        val minor: Int,
        val patch: Int
) : Comparable<Version> {

    private val packed: Int = pack(major, minor, patch)

    private fun pack(major: Int, minor: Int, patch: Int): Int {
        // Each part must fit in 8 bits so the fields don't overlap; 1.5.31 packs to 65536 + 1280 +
        // 31 = 66847.
        if (!(major in 0..255 && minor in 0..255 && patch in 0..255)) {
            throw IllegalArgumentException(
                    "Version components are out of range: $major.$minor.$patch"
            )
        }
        return (major shl 16) + (minor shl 8) + patch
    }

    // Packed values are at most 16777215, so the difference cannot overflow.
    override fun compareTo(other: Version): Int =
            packed.minus(other.packed)

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is Version -> false
        else -> packed == other.packed
    }

    override fun hashCode(): Int =
            packed

    override fun toString(): String =
            "$major.$minor.$patch"

    companion object {
        val CURRENT: Version = VersionFactory.createCurrent()
    }
}
