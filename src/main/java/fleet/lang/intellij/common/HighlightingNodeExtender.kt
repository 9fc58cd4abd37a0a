/*
 * Turns a token list into a leaf extension: no tokens gives null, otherwise a
 * HighlightingTokenNode at 0.
 */
package fleet.lang.intellij.common

import fleet.com.jetbrains.lang.syntax.SyntaxNode

interface HighlightingNodeExtender : SyntaxExtender {
  fun extend(node: SyntaxNode): List<HighlightingToken>

  override fun extendLeaf(node: SyntaxNode): SyntaxNode? =
    extend(node).takeIf { it.isNotEmpty() }?.let { HighlightingTokenNode(it, 0) }
}
