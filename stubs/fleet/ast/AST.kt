// Stand-in for the editor's parser interface, through which the host calls a language's parser.
package fleet.ast

import andel.text.Text
import fleet.util.CancellationToken

interface AST<T>

interface Parser {
  fun parse(text: Text, adjustedTree: AST<*>?, cancellationToken: CancellationToken): AST<*>
}
