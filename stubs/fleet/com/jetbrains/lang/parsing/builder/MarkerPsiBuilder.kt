// Stand-in for the parsing framework's marker-based builder and the node tree it makes.
package fleet.com.jetbrains.lang.parsing.builder

import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType

/** One node of a builder's tree; its range is in lexeme indices of the builder's token sequence. */
data class ASTMarkers(
  val type: IElementType,
  val lexStart: Int,
  val lexEnd: Int,
  val children: List<ASTMarkers>,
  val errorMessage: String? = null,
)

class MarkerPsiBuilder(val text: CharSequence, val tokens: ITokenSequence, startLexeme: Int, private val endLexeme: Int) {
  private var position = startLexeme
  private val open = mutableListOf<Marker>()
  /** The marker closed when no other was open. */
  lateinit var root: ASTMarkers
    private set

  val tokenType: IElementType?
    get() {
      while (position < endLexeme && tokens.lexType(position) == TokenType.WHITE_SPACE) position++
      return if (position < endLexeme) tokens.lexType(position) else null
    }

  fun eof(): Boolean = tokenType == null

  fun advanceLexer() {
    if (tokenType != null) position++
  }

  fun mark(): Marker = Marker(position).also { open.add(it) }

  fun error(message: String) {
    open.last().children.add(ASTMarkers(TokenType.ERROR_ELEMENT, position, position, emptyList(), message))
  }

  inner class Marker(private val start: Int) {
    internal val children = mutableListOf<ASTMarkers>()

    fun done(type: IElementType) {
      open.remove(this)
      val node = ASTMarkers(type, start, position, children)
      if (open.isEmpty()) root = node else open.last().children.add(node)
    }
  }
}
