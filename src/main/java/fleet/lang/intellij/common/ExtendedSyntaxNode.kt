/*
 * Presents a syntax tree whose leaves can grow extra children. Each navigation step wraps the real
 * node, so further descent still goes through a wrapper, and when a node has no child the extender
 * may supply one. Offsets, text, type, language and error message come from the wrapped node
 * unchanged.
 */
package fleet.lang.intellij.common

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * Wraps a parsed [SyntaxNode]; where the wrapped node has no children,
 * the [extender] is asked to supply extra leaf nodes.
 */
data class ExtendedSyntaxNode(internal val node: SyntaxNode,
                              private val parent : ExtendedSyntaxNode?,
                              private val extender: SyntaxExtender) : SyntaxNode {
  public override val type: Any get() = node.type
  public fun parent(): SyntaxNode? = parent
  /**
   * On a leaf the extender's node is returned as is, not wrapped, and extendLeaf runs again on
   * every call.
   */
  public override fun firstChild(): SyntaxNode? {
    return node.firstChild()?.let { child -> ExtendedSyntaxNode(child, this, extender) }
           ?: extender.extendLeaf(node)
  }
  public override fun lastChild(): SyntaxNode? {
    return node.lastChild()?.let { child -> ExtendedSyntaxNode(child, this, extender) }
           ?: extender.extendLeaf(node)
  }
  /**
   * A sibling has the same parent as this node, so it is wrapped with parent rather than this.
   */
  public override fun nextSibling(): SyntaxNode? {
    return node.nextSibling()?.let { sibling -> ExtendedSyntaxNode(sibling, parent, extender) }
  }
  public override fun prevSibling(): SyntaxNode? {
    return node.prevSibling()?.let { sibling -> ExtendedSyntaxNode(sibling, parent, extender) }
  }
  public override val startOffset: Long get() = node.startOffset
  public override val endOffset: Long get() = node.endOffset
  /**
   * Falls back to extendLeaf(node) whenever the real lookup finds nothing, not only on leaves.
   */
  public override fun childByOffset(offset: Long): SyntaxNode? {
    return node.childByOffset(offset)?.let { child -> ExtendedSyntaxNode(child, this, extender) }
           ?: extender.extendLeaf(node)
  }
  public override val language: Any? get() = node.language
  public override val text: CharSequence get() = node.text
  public override val errorMessage: String? get() = node.errorMessage
  override fun toString(): String = node.toString()
}
