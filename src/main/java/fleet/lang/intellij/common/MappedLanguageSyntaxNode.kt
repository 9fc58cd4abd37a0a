/*
 * Wraps a syntax node so the tree reads the same as the wrapped one, except that every language
 * value passes through the mapping function. Child lookups pass this wrapper as the new parent,
 * while sibling lookups pass on this wrapper's own parent, so parent() retraces the path actually
 * navigated. Each navigation call builds a fresh wrapper; data-class equality compares node,
 * parent and function.
 */
package fleet.lang.intellij.common

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal data class MappedLanguageSyntaxNode(
  internal val node: SyntaxNode,
  private val parent: MappedLanguageSyntaxNode?,
  private val mapFn: (Any?) -> Any?,
) : SyntaxNode {
  override val endOffset: Long get() = node.endOffset

  override val errorMessage: String? get() = node.errorMessage

  /**
   * The mapping runs on every read, so nothing is cached.
   */
  override val language: Any? get() = mapFn(node.language)

  override val startOffset: Long get() = node.startOffset

  override val text: CharSequence get() = node.text

  override val type: Any get() = node.type

  override fun firstChild(): SyntaxNode? =
      node.firstChild()?.let { MappedLanguageSyntaxNode(it, this, mapFn) }

  override fun lastChild(): SyntaxNode? =
      node.lastChild()?.let { MappedLanguageSyntaxNode(it, this, mapFn) }

  override fun nextSibling(): SyntaxNode? =
      node.nextSibling()?.let { MappedLanguageSyntaxNode(it, parent, mapFn) }

  override fun prevSibling(): SyntaxNode? =
      node.prevSibling()?.let { MappedLanguageSyntaxNode(it, parent, mapFn) }

  override fun childByOffset(offset: Long): SyntaxNode? =
      node.childByOffset(offset)?.let { MappedLanguageSyntaxNode(it, this, mapFn) }

  override fun toString(): String = node.toString()

  /**
   * Returns the wrapper this one was reached from, or null for a root wrapper built without a
   * parent, even if the wrapped node has one.
   */
  fun parent(): SyntaxNode? {
    return parent
  }
}
