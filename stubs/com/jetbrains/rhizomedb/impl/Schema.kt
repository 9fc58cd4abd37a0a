// Stand-in for the entity database's runtime that generated entity code runs on: attributes are
// numbered by name and values kept in memory on each entity, with no uniqueness index and no transactions.
package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.Entity
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

class RTSchemaConstructor(vararg val flags: Boolean)

class SchemaBuilder {
  internal val superclasses = mutableListOf<KClass<*>>()
  internal val attributes = mutableMapOf<String, Int>()
  internal val propertyAttributes = mutableMapOf<KProperty<*>, Int>()
}

fun SchemaBuilder.RTsuperclass(superclass: KClass<*>) {
  superclasses.add(superclass)
}

fun SchemaBuilder.RTfindAttribute(property: KProperty<*>): Int? = propertyAttributes[property]

fun SchemaBuilder.RTaddPropertyToAttribute(attribute: Int, property: KProperty<*>) {
  propertyAttributes[property] = attribute
}

fun SchemaBuilder.RTdeclareAttribute(property: KProperty<*>, name: String, schema: RTSchemaConstructor) {
  propertyAttributes[property] = attributes.getOrPut(name) { attributes.size }
}

interface EntityFactory {
  fun create(eid: Int, initialized: Boolean): Entity
}

interface SchemaRegistrar {
  fun SchemaBuilder.registerSchema(): EntityFactory
}

abstract class BaseEntity(override val eid: Int, val entityClass: KClass<*>, val initialized: Boolean) : Entity {
  internal val values = mutableMapOf<Long, Any?>()
}

fun BaseEntity.RTget(attribute: Long): Any? = values[attribute]

fun BaseEntity.RTset(attribute: Long, value: Any?) {
  values[attribute] = value
}
