// Stand-in for the platform's utilities: hashing and cancellation.
package fleet.util

fun hash(value: Any?): Int = value.hashCode()

fun interface CancellationToken {
  fun checkCancelled()
}
