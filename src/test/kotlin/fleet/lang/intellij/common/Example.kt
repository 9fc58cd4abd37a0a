package fleet.lang.intellij.common

import andel.operation.Op
import andel.operation.Operation
import andel.text.Text
import fleet.com.intellij.lexer.StringLiteralLexer
import fleet.com.intellij.psi.TokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.util.CancellationToken

// The host's part: parse a text, print its tree, apply one edit, reparse and print again.
fun main() {
  val rootParser = TinyParser()
  val parser = tinyParser(rootParser, highlightingExtender = HighlightingLexerNodeExtender(::StringLiteralLexer))
  val token = CancellationToken {}
  // This is a raw string, so the backslashes stay in the text and the extender splits them out as
  // escape tokens.
  val source = """x "a\tb" { y { "c\n" } }"""
  val ast = parser.parse(Text(source), null, token)
  print(render(ast.root))

  val at = source.indexOf("\"c")
  // Retained lengths plus lenBefore must add up to the old text length: here at + 0 + the rest.
  val operation = Operation(listOf(Op.Retain(at.toLong()), Op.Replace(0, 2), Op.Retain((source.length - at).toLong())))
  // The edited text has to match the operation, or the reparse works from wrong bounds.
  val edited = source.substring(0, at) + "z " + source.substring(at)
  println("\nInsert 'z ' in the inner block: $edited")
  // The count is taken before the reparse, so the last line tells whether the edit inside the
  // inner block needed a full parse.
  val runs = rootParser.calls
  print(render(parser.parse(Text(edited), ast.copy(edit = operation), token).root))
  println("root parser ran for the reparse: ${rootParser.calls > runs}")
}

/** One node a line, indented, without white space; a leaf shows its text and, where they split it, its highlighting tokens. */
fun render(node: SyntaxNode, indent: String = ""): String {
  if (node.type == TokenType.WHITE_SPACE) return ""
  val children = generateSequence(node.firstChild()) { it.nextSibling() }.toList()
  val leaf = children.all { it is HighlightingTokenNode }
  val shown = if (leaf && children.size < 2) emptyList() else children
  return "$indent${node.type} [${node.startOffset}, ${node.endOffset})" + (if (leaf) " ${node.text}" else "") +
         (node.errorMessage?.let { " error: $it" } ?: "") + "\n" + shown.joinToString("") { render(it, "$indent  ") }
}
