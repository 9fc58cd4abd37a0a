// Stand-in for the parsing framework's lexer base class and its string literal lexer.
package fleet.com.intellij.lexer

import fleet.com.intellij.psi.StringEscapesTokenTypes
import fleet.com.intellij.psi.tree.IElementType

abstract class Lexer {
  abstract fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int)
  abstract val state: Int
  /** Null at the end. */
  abstract val tokenType: IElementType?
  abstract val tokenStart: Int
  abstract val tokenEnd: Int
  abstract fun advance()
  abstract val bufferSequence: CharSequence

  fun start(buffer: CharSequence, startOffset: Int, endOffset: Int) = start(buffer, startOffset, endOffset, 0)
  fun start(buffer: CharSequence) = start(buffer, 0, buffer.length)
  val tokenText: String get() = bufferSequence.substring(tokenStart, tokenEnd)
}

/** A backslash with the char after it is one escape token, each run of other chars one [literalType] token. */
class StringLiteralLexer(private val literalType: IElementType) : Lexer() {
  override var bufferSequence: CharSequence = ""
  override val state: Int get() = 0
  override var tokenStart = 0
  override var tokenEnd = 0
  private var end = 0

  override val tokenType: IElementType?
    get() = when {
      tokenStart >= end -> null
      bufferSequence[tokenStart] == '\\' -> StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN
      else -> literalType
    }

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    bufferSequence = buffer
    end = endOffset
    tokenEnd = startOffset
    advance()
  }

  override fun advance() {
    tokenStart = tokenEnd
    if (tokenStart >= end) return
    if (bufferSequence[tokenStart] == '\\') tokenEnd = minOf(tokenStart + 2, end)
    else do tokenEnd++ while (tokenEnd < end && bufferSequence[tokenEnd] != '\\')
  }
}
