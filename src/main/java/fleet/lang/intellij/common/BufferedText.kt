/*
 * Read access to text by single character index and by substring range.
 */
package fleet.lang.intellij.common

internal interface BufferedText {
  operator fun get(index: Int): Char
  fun substr(start: Int, end: Int): String
}
