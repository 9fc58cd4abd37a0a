/*
 * Turns a Text into an IntellijMarkersAST by lexing it into a token sequence and running the root
 * PSI parser over a marker builder. When the previous tree carries an edit, it relexes, using the
 * old token rope if incremental lexing is on and the full text otherwise. It then derives the
 * edited range from the edit's ops and asks the old marker tree to reparse only that range,
 * falling back to a full parse when that yields null. Without an edit, it lexes and parses the
 * whole text. The result keeps the factories and tokens so a later call can reuse it.
 */
package fleet.lang.intellij.common

import andel.lexer.tokenize
import andel.operation.Op
import andel.text.Text

import fleet.ast.AST
import fleet.ast.Parser
import fleet.com.intellij.lang.Language
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.TokenType
import fleet.com.jetbrains.lang.parsing.builder.ASTMarkers
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import fleet.util.CancellationToken

class MarkersIntellijParser(
  private val rootParser: PsiParser,
  private val builderFactory: (Language?, CharSequence, ITokenSequence, Int, Int) -> MarkerPsiBuilder,
  private val lexerFactory: () -> Lexer,
  private val incrementalLexing: Boolean,
  private val highlightingExtender: SyntaxExtender?,
) : Parser {
  override fun parse(
    text: Text,
    adjustedTree: AST<*>?,
    cancellationToken: CancellationToken,
  ): IntellijMarkersAST {
    val seq = text.charSequence()
    val bufferedChars =
      bufferedText(500, text.charsCount().toInt(), seq::text)
    val charSequence = bufferedChars.charSequence(start = 0, end = text.charsCount().toInt())
    val (astMarkers, tokens: ITokenSequence) =
      if (adjustedTree is IntellijMarkersAST && adjustedTree.edit != null) {
        val relexed =
          if (incrementalLexing) {
            val editLexer = buffered(lexerTokinizer(lexerFactory), bufferSize = 20)
            tokenize(
              (adjustedTree.tokens as LexemeStoreTokenSequence).rope(),
              charSequence,
              TokenType.WHITE_SPACE,
              editLexer,
              cancellationToken,
            )
          } else {
            tokenize(
              charSequence,
              TokenType.WHITE_SPACE,
              buffered(lexerTokinizer(lexerFactory), bufferSize = 20),
              cancellationToken,
            )
          }
        // The relexed tokens must cover exactly the current text; require throws
        // IllegalArgumentException otherwise.
        require(relexed.metrics.charCount.toInt() == charSequence.length)
        cancellationToken.checkCancelled()
        val newTokens = relexed.asITokenSequence()
        val edit = adjustedTree.edit
        // Bounds of the edited region, derived from the edit's leading and trailing ops
        var start = 0L
        var end = 0L
        // Example: ops [Retain 10, Replace(lenBefore 3, lenAfter 5), Retain 7] give start = 10 - 3
        // = 7, and from the tail end = 7 - 5 = 2.
        val retainOps = edit.ops.takeWhileIsInstance<Op.Retain>()
        retainOps.forEach { start += it.len }
        edit.ops.drop(retainOps.size).takeWhileIsInstance<Op.Replace>().forEach { start -= it.lenBefore }
        // The end value is built only from the trailing ops, as a length summed from the end of
        // the op list.
        val trailingRetainOps = edit.ops.takeLastWhileIsInstance<Op.Retain>()
        trailingRetainOps.forEach { end += it.len }
        edit.ops.dropLast(trailingRetainOps.size).takeLastWhileIsInstance<Op.Replace>().forEach { end -= it.lenAfter }

        // Infix to binds tighter than the elvis, so a null result becomes a full parse paired with
        // the freshly lexed tokens.
        adjustedTree.astMarkersRoot().tryReparse(
          builderFactory,
          lexerFactory(),
          newTokens,
          charSequence,
          start,
          end,
          cancellationToken::checkCancelled,
        )
          ?: parse(charSequence, newTokens) to newTokens
      } else {
        val relexed =
          tokenize(
            charSequence,
            TokenType.WHITE_SPACE,
            buffered(lexerTokinizer(lexerFactory), bufferSize = 20),
            cancellationToken,
          )
        // The full-lex path checks cancellation after lexing and before parsing, but unlike the
        // edit path it does not check the token length.
        cancellationToken.checkCancelled()
        val newTokens = relexed.asITokenSequence()
        parse(charSequence, newTokens) to newTokens
      }
    // The result gets a new lexer from the factory, together with the builder factory and tokens a
    // later incremental parse needs.
    return IntellijMarkersAST(
        astMarkers,
        lexerFactory(),
        incrementalLexing,
        builderFactory,
        tokens,
        text,
        highlightingExtender = highlightingExtender,
      )
  }

  private fun parse(text: CharSequence, tokens: ITokenSequence): ASTMarkers {
    // The builder spans every lexeme from 0 to lexemeCount with no language; the root parser fills
    // it, and its root markers are returned.
    val builder = builderFactory(null, text, tokens, 0, tokens.lexemeCount)
    rootParser.parse(builder)
    return builder.root
  }
}
