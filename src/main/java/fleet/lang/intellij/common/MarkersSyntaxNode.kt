/*
 * Presents a marker tree, ranged in lexeme indices, as syntax nodes with char offsets taken from
 * the token sequence, and after an edit rebuilds the tree by reparsing one block. Children are
 * computed on first use, and siblings are read from the parent's list.
 */
package fleet.lang.intellij.common

import andel.text.Text
import fleet.com.intellij.lang.Language
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.tree.IReparseableElementType
import fleet.com.jetbrains.lang.parsing.builder.ASTMarkers
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * A node of the tree over [markers]: its children are the child markers and, between them, the
 * lexemes that no child covers, as leaves.
 */
internal class MarkersSyntaxNode(
  private val markers: ASTMarkers,
  private val leaf: Boolean,
  private val tokens: ITokenSequence,
  private val source: Text,
  private val parent: MarkersSyntaxNode?,
  private val index: Int,
) : SyntaxNode {
  private val children: List<MarkersSyntaxNode> by lazy {
    val nodes = mutableListOf<Pair<ASTMarkers, Boolean>>()
    var lexeme = markers.lexStart
    fun leavesUntil(end: Int) {
      // Arguments run left to right, so the leaf spans from the current lexeme to the next, and
      // the cursor moves past it.
      while (lexeme < end) nodes.add(ASTMarkers(tokens.lexType(lexeme), lexeme, ++lexeme, emptyList()) to true)
    }
    if (!leaf) {
      for (child in markers.children) {
        leavesUntil(child.lexStart)
        nodes.add(child to false)
        // maxOf stops the cursor from stepping back, so no lexeme becomes a leaf twice.
        lexeme = maxOf(lexeme, child.lexEnd)
      }
      leavesUntil(markers.lexEnd)
    }
    nodes.mapIndexed { i, (node, isLeaf) -> MarkersSyntaxNode(node, isLeaf, tokens, source, this, i) }
  }

  override val type: Any get() = markers.type
  override val startOffset: Long get() = tokens.lexStart(markers.lexStart).toLong()
  override val endOffset: Long get() = tokens.lexStart(markers.lexEnd).toLong()
  override val language: Any? get() = markers.type.language
  override val text: CharSequence get() = source.charSequence().text(startOffset.toInt(), endOffset.toInt())
  override val errorMessage: String? get() = markers.errorMessage
  override fun firstChild(): SyntaxNode? = children.firstOrNull()
  override fun lastChild(): SyntaxNode? = children.lastOrNull()
  override fun nextSibling(): SyntaxNode? = parent?.children?.getOrNull(index + 1)
  override fun prevSibling(): SyntaxNode? = parent?.children?.getOrNull(index - 1)
  /**
   * Zero-width children, such as an empty error marker, never match.
   */
  override fun childByOffset(offset: Long): SyntaxNode? = children.firstOrNull { offset >= it.startOffset && offset < it.endOffset }

  /**
   * Parses again the deepest reparseable block that holds the change strictly inside it, [start]
   * and [end] being the edit's bounds counted from the front and from the back of the text. Null
   * when there is no such block or it cannot be parsed alone.
   */
  fun tryReparse(
    builderFactory: (Language?, CharSequence, ITokenSequence, Int, Int) -> MarkerPsiBuilder,
    lexer: Lexer,
    newTokens: ITokenSequence,
    text: CharSequence,
    start: Long,
    end: Long,
    checkCancelled: () -> Unit,
  ): Pair<ASTMarkers, ITokenSequence>? {
    val oldLength = tokens.lexStart(tokens.lexemeCount)
    // Strictly inside means the node starts before the front bound and its end is nearer the back
    // than the back bound, so an edit touching a node's edge goes to its parent.
    fun holdsChange(node: ASTMarkers) = tokens.lexStart(node.lexStart) < start && oldLength - tokens.lexStart(node.lexEnd) < end
    // Empty when the root does not hold the change; below the root, only the first holding child
    // at each level is followed.
    val path = generateSequence(markers.takeIf(::holdsChange)) { node -> node.children.firstOrNull(::holdsChange) }.toList()
    val depth = path.indexOfLast { it.type is IReparseableElementType }
    if (depth < 0) return null
    val block = path[depth]
    val type = block.type as IReparseableElementType
    val shift = newTokens.lexemeCount - tokens.lexemeCount
    val newEnd = block.lexEnd + shift
    val startChar = tokens.lexStart(block.lexStart)
    // Keeps the block end's distance from the back: old length 21, block ending at 11 and new
    // length 23 give 13.
    val endChar = text.length - (oldLength - tokens.lexStart(block.lexEnd))
    // Null unless the new lexemes still start at both block bounds, read at the old start index
    // and at the end index moved by shift.
    if (newEnd < block.lexStart || newTokens.lexStart(block.lexStart) != startChar || newTokens.lexStart(newEnd) != endChar) return null
    checkCancelled()
    if (!type.isParsable(text.subSequence(startChar, endChar), lexer)) return null
    checkCancelled()
    val builder = builderFactory(type.language, text, newTokens, block.lexStart, newEnd)
    type.parse(builder)
    checkCancelled()
    var node = builder.root
    // Ancestors are rebuilt bottom-up: the path child is swapped for the new node, later siblings
    // are shifted and earlier ones are kept.
    for (i in depth - 1 downTo 0) {
      val parent = path[i]
      val at = parent.children.indexOfFirst { it === path[i + 1] }
      node = parent.copy(
        lexEnd = parent.lexEnd + shift,
        children = parent.children.take(at) + node + parent.children.drop(at + 1).map { shifted(it, shift) },
      )
    }
    return node to newTokens
  }
}

/**
 * Lexeme indices are absolute, so every depth of the subtree moves.
 */
private fun shifted(node: ASTMarkers, shift: Int): ASTMarkers =
  node.copy(lexStart = node.lexStart + shift, lexEnd = node.lexEnd + shift, children = node.children.map { shifted(it, shift) })
