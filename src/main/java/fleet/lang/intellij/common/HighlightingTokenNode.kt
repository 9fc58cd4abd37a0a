/*
 * Shows one entry of a token list as a leaf syntax node: its range, type, language and text come
 * from the token, and sibling links walk the same list by index.
 */
package fleet.lang.intellij.common

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * The childless node of tokens[index]; the other tokens are its siblings, in order.
 */
internal class HighlightingTokenNode(private val tokens: List<HighlightingToken>, private val index: Int) : SyntaxNode {
  private val token = tokens[index]
  override val type: Any get() = token.type
  override val startOffset: Long get() = token.start
  override val endOffset: Long get() = token.end
  override val language: Any? get() = token.type.language
  override val text: CharSequence get() = token.text
  override val errorMessage: String? get() = null
  override fun firstChild(): SyntaxNode? = null
  override fun lastChild(): SyntaxNode? = null
  /**
   * Builds a new node on each call, so repeated calls give distinct objects, never the same
   * instance.
   */
  override fun nextSibling(): SyntaxNode? = if (index + 1 < tokens.size) HighlightingTokenNode(tokens, index + 1) else null
  override fun prevSibling(): SyntaxNode? = if (index > 0) HighlightingTokenNode(tokens, index - 1) else null
  override fun childByOffset(offset: Long): SyntaxNode? = null
}
