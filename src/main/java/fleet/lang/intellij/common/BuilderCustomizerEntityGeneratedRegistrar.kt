/*
 * Registers the BuilderCustomizerEntity schema by declaring its supertypes, linking each property
 * to its attribute and declaring both attributes. It returns a schema object holding the two
 * attribute ids, and that object then acts as the factory for entity instances.
 */
package fleet.lang.intellij.common

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object BuilderCustomizerEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(BuilderCustomizerEntity::class)
    // If an attribute already exists for the property, the property is attached to it as well;
    // otherwise the safe call skips this step.
    RTfindAttribute(BuilderCustomizerEntity::language)?.let { RTaddPropertyToAttribute(it, BuilderCustomizerEntity::language) }
    RTfindAttribute(BuilderCustomizerEntity::customizer)?.let { RTaddPropertyToAttribute(it, BuilderCustomizerEntity::customizer) }
    RTdeclareAttribute(BuilderCustomizerEntity::customizer, "fleet.lang.intellij.common.BuilderCustomizerEntity/customizer", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // These flags differ from the customizer ones only in the fourth argument, which is true here,
    // in line with the @Unique marking on language.
    RTdeclareAttribute(BuilderCustomizerEntity::language, "fleet.lang.intellij.common.BuilderCustomizerEntity/language", RTSchemaConstructor(false, false, false, true, false, false, true, false))
    // Both lookups rely on the declarations just above; ids are passed customizer first to match
    // the schema constructor.
    return BuilderCustomizerEntityGeneratedSchema(RTfindAttribute(BuilderCustomizerEntity::customizer)!!.toLong(), RTfindAttribute(BuilderCustomizerEntity::language)!!.toLong())
  }
}
