// Stand-in for the parsing framework's element types, including those whose nodes reparse alone.
package fleet.com.intellij.psi.tree

import fleet.com.intellij.lang.Language
import fleet.com.intellij.lexer.Lexer
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder

open class IElementType(val debugName: String, val language: Language?) {
  override fun toString(): String = debugName
}

abstract class IReparseableElementType(debugName: String, language: Language?) : IElementType(debugName, language) {
  /** Builds one node of this type over the builder's range. */
  abstract fun parse(builder: MarkerPsiBuilder)

  /** Whether [buffer], lexed with [lexer], makes one such node by itself. */
  abstract fun isParsable(buffer: CharSequence, lexer: Lexer): Boolean
}
