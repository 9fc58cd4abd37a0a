package fleet.lang.intellij.common

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * Supplies the extra nodes under a leaf: the first of them, or null when there are none.
 */
interface SyntaxExtender {
  /**
   * Null means the leaf stays childless.
   */
  fun extendLeaf(node: SyntaxNode): SyntaxNode?
}

/**
 * Throws ClassCastException for a node whose type is not an IElementType.
 */
fun getElementType(node: SyntaxNode): IElementType = node.type as IElementType
