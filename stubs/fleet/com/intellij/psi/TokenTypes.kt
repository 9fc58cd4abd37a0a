// Stand-in for the parsing framework's token sequence and common token types.
package fleet.com.intellij.psi

import fleet.com.intellij.psi.tree.IElementType

interface ITokenSequence {
  val lexemeCount: Int
  /** The start of lexeme [index]; for [lexemeCount], the end of the last lexeme. */
  fun lexStart(index: Int): Int
  fun lexType(index: Int): IElementType
  /** The lexeme that holds [offset]; the last one for the end. */
  fun lexemeIndexByChar(offset: Int): Int
}

object TokenType {
  val WHITE_SPACE = IElementType("WHITE_SPACE", null)
  val ERROR_ELEMENT = IElementType("ERROR_ELEMENT", null)
}

object StringEscapesTokenTypes {
  val VALID_STRING_ESCAPE_TOKEN = IElementType("VALID_STRING_ESCAPE_TOKEN", null)
  val STRING_LITERAL_ESCAPES: Set<IElementType?> = setOf(VALID_STRING_ESCAPE_TOKEN)
}
