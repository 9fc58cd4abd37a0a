package fleet.lang.intellij.common

import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.tree.IElementType

/**
 * [base] with [tokens] (type and length) put in at char [offset]: base lexemes that start before
 * [offset] stay, the new ones follow, and the rest of [base] moves right to start where they end.
 */
internal class InjectTokenSequence(
  private val base: ITokenSequence,
  private val offset: Int,
  private val tokens: List<Pair<IElementType, Int>>,
) : ITokenSequence {
  /**
   * This is the first base lexeme starting at or after offset. A lexeme that offset falls inside
   * stays before the new tokens, cut short at offset.
   */
  private val insertAt = base.lexemeIndexByChar(offset).let { if (base.lexStart(it) < offset) it + 1 else it }
  /**
   * These are the char starts of the new tokens, plus one final entry: the end of the last new
   * token.
   */
  private val starts = tokens.runningFold(offset) { start, token -> start + token.second }
  /**
   * The tail of a cut lexeme is dropped, so tokens must cover it again. Example: ID[0,2) WS[2,3)
   * ID[3,5), offset 1, tokens STRING 2 and ID 1 give starts [1,3,4] and shift 4-2=2.
   */
  private val shift = starts.last() - base.lexStart(insertAt)

  override val lexemeCount: Int get() = base.lexemeCount + tokens.size

  override fun lexStart(index: Int): Int = when {
    index < insertAt -> base.lexStart(index)
    index < insertAt + tokens.size -> starts[index - insertAt]
    else -> base.lexStart(index - tokens.size) + shift
  }

  override fun lexType(index: Int): IElementType = when {
    index < insertAt -> base.lexType(index)
    index < insertAt + tokens.size -> tokens[index - insertAt].first
    else -> base.lexType(index - tokens.size)
  }

  override fun lexemeIndexByChar(offset: Int): Int = lexemeIndexByChar(this, offset)
}
