/*
 * Backs BuilderCustomizerEntity: each property reads and writes its own attribute through RTget
 * and RTset, using attribute ids held by the shared generated schema object.
 */
package fleet.lang.intellij.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.com.intellij.lang.Language
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder

/**
 * Built by BuilderCustomizerEntityGeneratedSchema.create, which passes itself in as entitySchema.
 */
class BuilderCustomizerEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: BuilderCustomizerEntityGeneratedSchema) : BaseEntity(eid, BuilderCustomizerEntity::class, initialized), BuilderCustomizerEntity {
  override var customizer: (MarkerPsiBuilder) -> Unit
      get() = RTget(entitySchema.customizerAttr) as (MarkerPsiBuilder) -> Unit
      set(value) { RTset(entitySchema.customizerAttr, value) }
  override var language: Language
      get() = RTget(entitySchema.languageAttr) as Language
      set(value) { RTset(entitySchema.languageAttr, value) }
}
