/*
 * Bundles a marker tree, its lexemes and text with what a reparse needs, and exposes them as a
 * syntax tree.
 */
package fleet.lang.intellij.common

import andel.operation.Operation
import andel.text.Text
import fleet.ast.AST
import fleet.com.intellij.lang.Language
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.jetbrains.lang.parsing.builder.ASTMarkers
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * What [MarkersIntellijParser.parse] made; the host hands it back as `copy(edit = operation)` with
 * the edited text.
 */
data class IntellijMarkersAST(
  val astMarkers: ASTMarkers,
  val lexer: Lexer,
  val incrementalLexing: Boolean,
  val builderFactory: (Language?, CharSequence, ITokenSequence, Int, Int) -> MarkerPsiBuilder,
  val tokens: ITokenSequence,
  val text: Text,
  val highlightingExtender: SyntaxExtender?,
  val edit: Operation? = null,
) : AST<SyntaxNode> {
  /**
   * A new root on each call: not a leaf, no parent, index 0.
   */
  internal fun astMarkersRoot(): MarkersSyntaxNode = MarkersSyntaxNode(astMarkers, false, tokens, text, null, 0)

  /**
   * Wrapped in ExtendedSyntaxNode only when an extender is set; each read builds a fresh tree
   * whose children are computed again.
   */
  val root: SyntaxNode
    get() = astMarkersRoot().let { root -> highlightingExtender?.let { ExtendedSyntaxNode(root, null, it) } ?: root }
}
