/*
 * Parses Tiny text through tinyParser and checks the rendered tree or the marker tree against
 * fixed results. The reparse cases count root parser runs: any run beyond the first parse means no
 * single block was reparsed.
 */
package fleet.lang.intellij.common

import andel.operation.Op
import andel.operation.Operation
import andel.text.Text
import fleet.com.intellij.lexer.StringLiteralLexer
import fleet.util.CancellationToken
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertSame
import kotlin.test.assertTrue

class ParserTest {
  private val token = CancellationToken {}

  @Test
  fun parsesNodesAndLeavesWithOffsets() {
    // The last { never closes, so its BLOCK ends in an empty error element.
    val root = tinyParser(TinyParser()).parse(Text("a { \"b\" } {"), null, token).root
    assertEquals(
      """
      FILE [0, 11)
        ID [0, 1) a
        BLOCK [2, 9)
          LBRACE [2, 3) {
          STRING [4, 7) "b"
          RBRACE [8, 9) }
        BLOCK [10, 11)
          LBRACE [10, 11) {
          ERROR_ELEMENT [11, 11)  error: '}' expected
      """.trimIndent() + "\n",
      render(root),
    )
    // From the first BLOCK's RBRACE, two steps back pass the whitespace leaf and reach STRING.
    assertEquals(STRING, root.childByOffset(5)!!.lastChild()!!.prevSibling()!!.prevSibling()!!.type)
  }

  /** Parses [old], then [new] made from it by one edit; checks it against a full parse and says whether the root parser ran. */
  private fun reparseRunsRootParser(old: String, at: Int, removed: Int, inserted: String, incrementalLexing: Boolean = true): Boolean {
    val rootParser = TinyParser()
    val parser = tinyParser(rootParser, incrementalLexing)
    val ast = parser.parse(Text(old), null, token)
    val new = old.substring(0, at) + inserted + old.substring(at + removed)
    val edit = Operation(listOf(Op.Retain(at.toLong()), Op.Replace(removed.toLong(), inserted.length.toLong()), Op.Retain((old.length - at - removed).toLong())))
    val reparsed = parser.parse(Text(new), ast.copy(edit = edit), token)
    // Read before the full parse below, which runs the root parser again; the first parse made one
    // call.
    val rootParserRan = rootParser.calls > 1
    assertEquals(parser.parse(Text(new), null, token).astMarkers, reparsed.astMarkers)
    return rootParserRan
  }

  @Test
  fun reparsesOnlyTheEnclosingBlock() {
    for (incrementalLexing in listOf(true, false)) {
      // Replacing c in { c } with x y reparses that block alone, whether lexing is incremental or
      // not.
      assertFalse(reparseRunsRootParser("a { b { c } { e } } d", 8, 1, "x y", incrementalLexing))
    }
  }

  @Test
  fun editsOutsideBlocksOrUnbalancingBracesParseWholeText() {
    // The edited a lies outside every block.
    assertTrue(reparseRunsRootParser("a { b } d", 0, 1, "x y"))
    // The block becomes { b{ }, whose braces don't balance, so BLOCK refuses it.
    assertTrue(reparseRunsRootParser("a { b } d", 5, 0, "{"))
    // The back bound, less the inserted length, reaches past the block's end.
    assertTrue(reparseRunsRootParser("a { b } d", 4, 1, "xyz"))
  }

  @Test
  fun highlightingTokensSplitStringLeaves() {
    val root = tinyParser(TinyParser(), highlightingExtender = HighlightingLexerNodeExtender(::StringLiteralLexer)).parse(Text("a \"b\\nc\""), null, token).root
    assertEquals(
      """
      FILE [0, 8)
        ID [0, 1) a
        STRING [2, 8) "b\nc"
          STRING [2, 4) "b
          VALID_STRING_ESCAPE_TOKEN [4, 6) \n
          STRING [6, 8) c"
      """.trimIndent() + "\n",
      render(root),
    )
  }

  @Test
  fun mappedLanguageNodeMapsOnlyTheLanguage() {
    // The mapping gets the Tiny language and changes only that; type, offsets and text pass
    // through.
    val root = MappedLanguageSyntaxNode(tinyParser(TinyParser()).parse(Text("a b"), null, token).root, null) { "mapped ${(it as? Tiny)?.id}" }
    val first = root.firstChild() as MappedLanguageSyntaxNode
    assertEquals(listOf<Any?>("mapped Tiny", ID, 0L, 1L, "a"), listOf(first.language, first.type, first.startOffset, first.endOffset, first.text))
    // Children reached directly or through sibling links report the wrapper root as parent.
    assertSame(root, first.parent())
    assertSame(root, (first.nextSibling() as MappedLanguageSyntaxNode).parent())
  }
}
