package fleet.lang.intellij.common

import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder

/**
 * A language's parser: builds the root node over the builder's lexemes.
 */
fun interface PsiParser {
  /**
   * Nothing is returned: the tree is left in the builder through its markers.
   */
  fun parse(builder: MarkerPsiBuilder)
}
