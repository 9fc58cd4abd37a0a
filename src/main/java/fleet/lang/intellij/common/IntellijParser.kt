/*
 * Serves text from a fetch callback through a single cached chunk, wraps that cached text as a
 * CharSequence window, and provides list and sequence helpers. The BufferedText returned by
 * bufferedText feeds charSequence, whose windows share one cache, so reads jump between chunks
 * when they move apart. The tokenizer wrapper at the end groups another tokenizer's output into
 * fixed-size batches.
 */
package fleet.lang.intellij.common

import andel.lexer.Tokenizer
import fleet.util.hash

internal fun bufferedText(bufferSize: Int, length: Int, fetch: (start: Int, end: Int) -> String): BufferedText {
  data class Buf(val start: Int, val end: Int, val buffer: String) {
    operator fun get(index: Int): Char = buffer[index - start]
    fun substr(from: Int, to: Int): String = buffer.substring(from - start, to - start)
  }

  // The cache starts empty, so the first read always calls fetch.
  var buf = Buf(0, 0, "")

  // Reuses the cached chunk when it covers the range, otherwise fetches at least bufferSize chars starting at start.
  fun fetchBuf(start: Int, end: Int): Buf =
    if (buf.start <= start && end <= buf.end) {
      buf
    }
    else {
      // For example, with bufferSize 100 and length 250, get(240) asks for 240..241 and fetches
      // 240..250, clamped to the text end.
      val fetchEnd = end.coerceAtLeast(start + bufferSize).coerceAtMost(length)
      Buf(start, fetchEnd, fetch(start, fetchEnd)).also { buf = it }
    }

  return object : BufferedText {
    override fun get(index: Int): Char {
      return fetchBuf(index, index + 1)[index]
    }

    override fun substr(start: Int, end: Int): String {
      return fetchBuf(start, end).substr(start, end)
    }
  }
}

internal fun BufferedText.charSequence(start: Int, end: Int): CharSequence {
  val text = this
  return object : CharSequence {
    /**
     * Indices here are relative to start and are shifted by start before reading the underlying
     * text.
     */
    override val length: Int get() = end - start
    override fun get(index: Int): Char =
      text[index + start]

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence =
      text.charSequence(startIndex + start, endIndex + start)

    override fun toString(): String =
      text.substr(start, end)

    /**
     * Equality and hashing read the whole window's contents through substr, which may trigger
     * fetches.
     */
    override fun equals(other: Any?): Boolean =
      other === this || other is CharSequence && "$this" == "$other"

    override fun hashCode(): Int =
      hash("$this")
  }
}

internal inline fun <reified T : Any> List<*>.takeWhileIsInstance(): List<T> {
  val list = mutableListOf<T>()
  for (e in this) if (e is T) list.add(e) else break
  return list
}


/**
 * Scans backward to the last element that is not a T, then returns every element after it; if
 * every element is a T, it returns a copy of the whole list.
 */
internal inline fun <reified T : Any> List<*>.takeLastWhileIsInstance(): List<T> {
  if (isNotEmpty()) {
    val iterator = listIterator(size)
    while (iterator.hasPrevious()) {
      val element = iterator.previous()
      if (element !is T) {
        return buildList {
          // After previous(), next() returns that same non-T element, so it is skipped and only
          // the T elements after it are collected.
          iterator.next()
          while (iterator.hasNext()) add(iterator.next() as T)
        }
      }
    }
  }
  return toList() as List<T>
}

private fun <T> Sequence<T>.buffered(bufferSize: Int): Sequence<T> =
  sequence {
    val iter = iterator()
    while (iter.hasNext()) {
      // Pulls up to bufferSize elements from the source before yielding any of them, so the source
      // is consumed in batches.
      yieldAll(buildList(bufferSize) {
        while (size < bufferSize && iter.hasNext())
          add(iter.next())
      })
    }
  }

internal fun <T> buffered(tokenizer: Tokenizer<T>, bufferSize: Int): Tokenizer<T> =
  Tokenizer { text, start, end, state ->
    tokenizer.tokenize(text, start, end, state).buffered(bufferSize)
  }
