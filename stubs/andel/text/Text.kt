// Stand-in for the editor's text model: a String with the reads that the parser makes.
package andel.text

class Text(private val string: String) {
  fun charsCount(): Long = string.length.toLong()
  fun charSequence(): TextView = TextView(string)
}

class TextView(private val string: String) {
  fun text(start: Int, end: Int): String = string.substring(start, end)
}
