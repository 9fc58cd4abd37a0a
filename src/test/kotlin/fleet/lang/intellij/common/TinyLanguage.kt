/*
 * Supplies the lexer, root parser and reparseable block type that the tests and the example drive.
 * TinyLexer types a token by its first char and sizes it by one regex; TinyParser and BLOCK share
 * parseItem, so a { met as an item starts a nested BLOCK.
 */
package fleet.lang.intellij.common

import fleet.com.intellij.lang.Language
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.IReparseableElementType
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder

// A tiny language for the tests and the example: identifiers, strings with backslash escapes and
// `{ }` blocks that reparse alone when their braces balance.
object Tiny : Language("Tiny")

val ID = IElementType("ID", Tiny)
val STRING = IElementType("STRING", Tiny)
val LBRACE = IElementType("LBRACE", Tiny)
val RBRACE = IElementType("RBRACE", Tiny)
val BAD = IElementType("BAD", Tiny)
val FILE = IElementType("FILE", Tiny)

class TinyLexer : Lexer() {
  override var bufferSequence: CharSequence = ""
  override val state: Int get() = 0
  override var tokenType: IElementType? = null
  override var tokenStart = 0
  override var tokenEnd = 0
  private var end = 0

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    bufferSequence = buffer
    end = endOffset
    tokenEnd = startOffset
    advance()
  }

  override fun advance() {
    tokenStart = tokenEnd
    // Past the range end, the type becomes null, which marks the lexer's end.
    val c = if (tokenStart < end) bufferSequence[tokenStart] else null
    tokenType = when {
      c == null -> null
      c.isWhitespace() -> TokenType.WHITE_SPACE
      c.isLetter() -> ID
      c == '"' -> STRING
      c == '{' -> LBRACE
      c == '}' -> RBRACE
      else -> BAD
    }
    // The match length is capped at end, so a string left open stops at the range end.
    tokenEnd = minOf(end, tokenStart + (TOKEN.find(bufferSequence, tokenStart)?.value?.length ?: 0))
  }
}

/**
 * A whitespace run, a letter run, a quoted string in which a backslash escapes the next char and
 * the closing quote may be missing, or any other single char.
 */
private val TOKEN = Regex("""\s+|\p{L}+|"(\\.|[^"\\])*"?|.""")

object BLOCK : IReparseableElementType("BLOCK", Tiny) {
  override fun parse(builder: MarkerPsiBuilder) {
    val marker = builder.mark()
    builder.advanceLexer()
    while (!builder.eof() && builder.tokenType != RBRACE) parseItem(builder)
    // At eof the block stays open with an error instead of an RBRACE, as in a {.
    if (builder.eof()) builder.error("'}' expected") else builder.advanceLexer()
    marker.done(this)
  }

  override fun isParsable(buffer: CharSequence, lexer: Lexer): Boolean {
    lexer.start(buffer)
    var depth = 0
    while (lexer.tokenType != null) {
      // Once depth is back to 0 after the first token, any further token means more than one
      // group: { a } b fails at b.
      if (depth == 0 && lexer.tokenStart > 0) return false
      if (lexer.tokenType == LBRACE) depth++
      if (lexer.tokenType == RBRACE) depth--
      lexer.advance()
    }
    // Leftover open braces, as in { b{ }, fail here.
    return depth == 0
  }
}

private fun parseItem(builder: MarkerPsiBuilder) {
  if (builder.tokenType == LBRACE) BLOCK.parse(builder) else builder.advanceLexer()
}

/** The root parser; [calls] counts its runs. */
class TinyParser : PsiParser {
  var calls = 0

  override fun parse(builder: MarkerPsiBuilder) {
    calls++
    val marker = builder.mark()
    while (!builder.eof()) parseItem(builder)
    marker.done(FILE)
  }
}

/**
 * The factory ignores the language argument, so block reparses in tryReparse get the same plain
 * builder over their lexeme range.
 */
fun tinyParser(rootParser: PsiParser, incrementalLexing: Boolean = true, highlightingExtender: SyntaxExtender? = null) =
  MarkersIntellijParser(
    rootParser,
    { _, text, tokens, start, end -> MarkerPsiBuilder(text, tokens, start, end) },
    ::TinyLexer,
    incrementalLexing,
    highlightingExtender,
  )
