/*
 * Stores, per language, a callback applied to a MarkerPsiBuilder; language is marked unique.
 */
package fleet.lang.intellij.common

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Unique
import fleet.com.intellij.lang.Language
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder

interface BuilderCustomizerEntity : LegacyEntity {
  @Unique
  var language: Language
  var customizer: (MarkerPsiBuilder) -> Unit
}
