// Stand-in for the entity database's public types: an entity and its attribute annotations.
package com.jetbrains.rhizomedb

interface Entity {
  val eid: Int
}

interface LegacyEntity : Entity

@Target(AnnotationTarget.PROPERTY)
annotation class Unique
