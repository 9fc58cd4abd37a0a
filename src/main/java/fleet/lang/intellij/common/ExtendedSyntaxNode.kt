package fleet.lang.intellij.common

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * Wraps a parsed [SyntaxNode]; where the wrapped node has no children,
 * the [extender] is asked to supply extra leaf nodes.
 */
data class ExtendedSyntaxNode(internal val node: SyntaxNode,
                              private val parent : ExtendedSyntaxNode?,
                              private val extender: SyntaxExtender) : SyntaxNode {
  public override fun getType(): Any = node.getType()
  public fun parent(): SyntaxNode? = parent
  public override fun firstChild(): SyntaxNode? {
    // Wrapping each child keeps the extender in place further down the tree. A childless node
    // falls back to extendLeaf.
    return node.firstChild()?.let { child -> ExtendedSyntaxNode(child, this, extender) }
           ?: extender.extendLeaf(node)
  }
  public override fun lastChild(): SyntaxNode? {
    return node.lastChild()?.let { child -> ExtendedSyntaxNode(child, this, extender) }
           ?: extender.extendLeaf(node)
  }
  public override fun nextSibling(): SyntaxNode? {
    // Siblings share this node's parent, so parent is passed on rather than this.
    return node.nextSibling()?.let { sibling -> ExtendedSyntaxNode(sibling, parent, extender) }
  }
  public override fun prevSibling(): SyntaxNode? {
    return node.prevSibling()?.let { sibling -> ExtendedSyntaxNode(sibling, parent, extender) }
  }
  public override fun getStartOffset(): Long = node.getStartOffset()
  public override fun getEndOffset(): Long = node.getEndOffset()
  /**
   * If no real child is returned for the offset, extendLeaf is used, even when node does have
   * children.
   */
  public override fun childByOffset(offset: Long): SyntaxNode? {
    return node.childByOffset(offset)?.let { child -> ExtendedSyntaxNode(child, this, extender) }
           ?: extender.extendLeaf(node)
  }
  public override fun getLanguage(): Any? = node.getLanguage()
  public override fun getText(): CharSequence = node.getText()
  public override fun getErrorMessage(): String? = node.getErrorMessage()
  override fun toString(): String = node.toString()
}
