/*
 * Checks each helper against exact results on tiny inputs; the lexemes of "ab cd" in tokens back
 * the lookup, insertion and builder tests.
 */
package fleet.lang.intellij.common

import andel.lexer.Token
import andel.lexer.tokenize
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import fleet.com.intellij.lexer.StringLiteralLexer
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.TokenType.WHITE_SPACE
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import kotlin.test.Test
import kotlin.test.assertEquals

class HelpersTest {
  private fun ITokenSequence.lexemes() = (0 until lexemeCount).joinToString(" ") { "${lexType(it)}[${lexStart(it)},${lexStart(it + 1)})" }

  private val tokens = tokenize("ab cd", WHITE_SPACE, lexerTokinizer(::TinyLexer)) {}.asITokenSequence()

  @Test
  fun lexerTokenizerAndTokenSequence() {
    assertEquals(listOf(Token(3, 5, ID, 0)), lexerTokinizer(::TinyLexer).tokenize("ab cd", 3, 5, 0).toList())
    assertEquals("ID[0,2) WHITE_SPACE[2,3) ID[3,5)", tokens.lexemes())
    // The end offset 5 maps to the last lexeme, 2, not past it.
    assertEquals(listOf(0, 1, 2, 2), listOf(0, 2, 4, 5).map(tokens::lexemeIndexByChar))
  }

  @Test
  fun insertTokenAtStartInsideAndInLastLexeme() {
    assertEquals("ID[0,2) WHITE_SPACE[2,3) STRING[3,5) ID[5,7)", tokens.insertToken(3, STRING, 2).lexemes())
    // Inserting inside "ab" at 1 splits it: ID keeps [0,1) and its rest becomes ID[3,4) after the
    // STRING.
    assertEquals("ID[0,1) STRING[1,3) ID[3,4) WHITE_SPACE[4,5) ID[5,7)", tokens.insertToken(1, STRING, 2).lexemes())
    assertEquals("ID[0,2) WHITE_SPACE[2,3) ID[3,4) STRING[4,6)", tokens.insertToken(4, STRING, 2).lexemes())
    // Char 4 is now the whitespace, lexeme 3.
    assertEquals(3, tokens.insertToken(1, STRING, 2).lexemeIndexByChar(4))
  }

  @Test
  fun stringSplitMovesOutOfEscapesOnly() {
    // In x "a\nb", offset 5 lies inside the escape at 4..6 and moves to its end; offset 3, before
    // the escape, stays.
    assertEquals(6, adjustStringSplitOffset(StringLiteralLexer(STRING), "x \"a\\nb\"", 2, 8, 5))
    assertEquals(3, adjustStringSplitOffset(StringLiteralLexer(STRING), "x \"a\\nb\"", 2, 8, 3))
  }

  @Test
  fun builderCustomizerEntityStoresAndRuns() {
    val schema = with(BuilderCustomizerEntityGeneratedRegistrar) { SchemaBuilder().registerSchema() }
    val entity = schema.create(1, true) as BuilderCustomizerEntity
    entity.language = Tiny
    entity.customizer = { it.mark().done(FILE) }
    assertEquals(Tiny, entity.language)
    // A root of type FILE shows that the stored customizer ran on this builder.
    val builder = MarkerPsiBuilder("ab cd", tokens, 0, 3)
    entity.customizer(builder)
    assertEquals(FILE, builder.root.type)
  }

  @Test
  fun bufferedTextReadsInChunks() {
    val fetched = mutableListOf<Pair<Int, Int>>()
    val text = bufferedText(4, 10) { start, end -> fetched.add(start to end); "0123456789".substring(start, end) }.charSequence(1, 10)
    assertEquals("1235", listOf(0, 1, 2, 4).map(text::get).joinToString(""))
    assertEquals("89", text.subSequence(7, 9).toString())
    // Reads 0 to 2 share the fetch 1..5; index 4, char 5, needs 5..9; chars 8 and 9 need a fetch
    // from 8, cut at 10.
    assertEquals(listOf(1 to 5, 5 to 9, 8 to 10), fetched)
  }
}
