/*
 * Re-lexes a node's text with a lexer picked by its element type, producing one HighlightingToken
 * per token.
 */
package fleet.lang.intellij.common

import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

class HighlightingLexerNodeExtender(private val lexerFactory: (IElementType) -> Lexer) : HighlightingNodeExtender {
  override fun extend(node: SyntaxNode): List<HighlightingToken> {
    val lexer = lexerFactory(getElementType(node))
    lexer.start(node.text)
    val result = mutableListOf<HighlightingToken>()
    while (lexer.tokenType != null) {
      // Lexer offsets are relative to node.text; for example, a token at 2..5 in a node starting
      // at 100 becomes 102..105.
      result.add(HighlightingToken(lexer.tokenType!!, lexer.tokenText, node.startOffset + lexer.tokenStart, node.startOffset + lexer.tokenEnd))
      lexer.advance()
    }
    return result
  }
}
