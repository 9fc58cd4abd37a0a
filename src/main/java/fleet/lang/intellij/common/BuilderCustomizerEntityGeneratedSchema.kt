/*
 * Holds the two attribute ids and creates entity instances that all share this schema.
 */
package fleet.lang.intellij.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class BuilderCustomizerEntityGeneratedSchema(val customizerAttr: Long, val languageAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = BuilderCustomizerEntityGeneratedImpl(eid, initialized, this)
}
