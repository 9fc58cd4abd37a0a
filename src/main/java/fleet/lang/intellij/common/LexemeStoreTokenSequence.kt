/*
 * Adapts a lexeme rope to the token sequence that the builder reads; the binary search below
 * serves this and the other sequences for char-to-lexeme lookup.
 */
package fleet.lang.intellij.common

import andel.lexer.LexRope
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.tree.IElementType

class LexemeStoreTokenSequence private constructor(private val rope: LexRope<out IElementType>) : ITokenSequence {
  override val lexemeCount: Int get() = rope.tokens.size
  /**
   * Index lexemeCount gives the rope's char count, which is the end of the last lexeme.
   */
  override fun lexStart(index: Int): Int = if (index < lexemeCount) rope.tokens[index].start else rope.metrics.charCount
  override fun lexType(index: Int): IElementType = rope.tokens[index].type
  override fun lexemeIndexByChar(offset: Int): Int = lexemeIndexByChar(this, offset)
  fun rope(): LexRope<out IElementType> = rope

  companion object {
    fun create(rope: LexRope<out IElementType>): LexemeStoreTokenSequence = LexemeStoreTokenSequence(rope)
  }
}

/**
 * The last lexeme that starts at or before [offset], found by binary search.
 */
internal fun lexemeIndexByChar(tokens: ITokenSequence, offset: Int): Int {
  var low = 0
  var high = tokens.lexemeCount - 1
  while (low < high) {
    // Rounded up so that low = middle always moves; starts 0, 2, 3 with offset 2 give 1.
    val middle = (low + high + 1) / 2
    if (tokens.lexStart(middle) <= offset) low = middle else high = middle - 1
  }
  return low
}
