package fleet.lang.intellij.common

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * Splits one syntax node into highlighting tokens.
 */
interface HighlightingNodeExtender {
  fun extend(node: SyntaxNode): List<HighlightingToken>
}
