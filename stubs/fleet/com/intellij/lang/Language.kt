// Stand-in for the language identity of the parsing framework.
package fleet.com.intellij.lang

open class Language(val id: String)
