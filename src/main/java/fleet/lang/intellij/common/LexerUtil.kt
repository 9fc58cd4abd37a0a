/*
 * Adapts IntelliJ-style lexers to the andel Tokenizer interface, inserts tokens into an existing
 * token sequence, and moves string split points out of escape sequences.
 */
package fleet.lang.intellij.common

import andel.lexer.LexRope
import andel.lexer.Token
import andel.lexer.Tokenizer

import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.StringLiteralLexer
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.StringEscapesTokenTypes
import fleet.com.intellij.psi.tree.IElementType

fun LexRope<out IElementType>.asITokenSequence(): LexemeStoreTokenSequence =
  LexemeStoreTokenSequence.create(this)

fun lexerTokinizer(lexer: () -> Lexer): Tokenizer<IElementType> =
  Tokenizer { text, start, end, state ->
    sequence {
      // A fresh lexer is created on each tokenize call, so separate calls share no lexer state.
      val l = lexer()
      l.start(text, start, end, state)
      while (l.tokenType != null) {
        // Token offsets are clamped into start..end so that no emitted token extends past the
        // requested range.
        val tokenStart = l.tokenStart.coerceIn(start, end)
        val tokenEnd = l.tokenEnd.coerceIn(start, end)
        val tokenType = l.tokenType!!
        yield(Token(tokenStart, tokenEnd, tokenType, l.state))
        l.advance()
      }
    }
  }


fun ITokenSequence.insertToken(offset: Int, type: IElementType, length: Int): ITokenSequence {
  val tokenIndex = lexemeIndexByChar(offset)
  val tokenStart = lexStart(tokenIndex)
  val tokenEnd = if (tokenIndex < lexemeCount - 1) lexStart(tokenIndex + 1) else offset
  // For example, if offset 14 falls inside a token spanning 10..20, the new token is inserted and
  // followed by the old type with length 6; if the split lands at a token start or in the last
  // token, no remainder is added.
  val tokensToInsert = if (offset == tokenStart || tokenIndex == lexemeCount - 1) listOf(type to length) else listOf(type to length, lexType(tokenIndex) to (tokenEnd - offset))
  return InjectTokenSequence(this, offset, tokensToInsert)
}

fun adjustStringSplitOffset(lexer: StringLiteralLexer, text: CharSequence, stringStart: Long, stringEnd: Long, splitOffset: Long): Long {
  lexer.start(text, stringStart.toInt(), stringEnd.toInt())
  while (lexer.tokenType != null) {
    val tokenStart = lexer.tokenStart
    val tokenEnd = lexer.tokenEnd
    if (tokenStart <= splitOffset.toInt() && splitOffset.toInt() < tokenEnd) {
      // When the split falls inside an escape token, it is moved to the end of that escape so the
      // escape stays whole.
      if (StringEscapesTokenTypes.STRING_LITERAL_ESCAPES.contains(lexer.tokenType)) {
        return lexer.tokenEnd.toLong()
      }
      else {
        return splitOffset
      }
    }
    lexer.advance()
  }
  return splitOffset
}
