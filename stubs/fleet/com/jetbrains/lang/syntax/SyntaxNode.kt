// Stand-in for the editor's syntax tree node interface.
package fleet.com.jetbrains.lang.syntax

interface SyntaxNode {
  val type: Any
  val startOffset: Long
  val endOffset: Long
  val language: Any?
  val text: CharSequence
  val errorMessage: String?
  fun firstChild(): SyntaxNode?
  fun lastChild(): SyntaxNode?
  fun nextSibling(): SyntaxNode?
  fun prevSibling(): SyntaxNode?
  fun childByOffset(offset: Long): SyntaxNode?
}
