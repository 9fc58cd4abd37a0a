// Stand-in for the editor's token store: a plain token list, lexed anew over the whole text each time.
package andel.lexer

import fleet.util.CancellationToken

data class Token<T>(val start: Int, val end: Int, val type: T, val state: Int)

fun interface Tokenizer<T> {
  fun tokenize(text: CharSequence, start: Int, end: Int, state: Int): Sequence<Token<T>>
}

class LexRope<T>(val tokens: List<Token<T>>) {
  val metrics = Metrics(tokens.sumOf { it.end - it.start })
}

class Metrics(val charCount: Int)

fun <T> tokenize(text: CharSequence, gapType: T, tokenizer: Tokenizer<T>, cancellationToken: CancellationToken): LexRope<T> {
  val tokens = mutableListOf<Token<T>>()
  var offset = 0
  for (token in tokenizer.tokenize(text, 0, text.length, 0)) {
    cancellationToken.checkCancelled()
    if (token.start > offset) tokens.add(Token(offset, token.start, gapType, 0))
    tokens.add(token)
    offset = token.end
  }
  if (offset < text.length) tokens.add(Token(offset, text.length, gapType, 0))
  return LexRope(tokens)
}

fun <T> tokenize(rope: LexRope<out T>, text: CharSequence, gapType: T, tokenizer: Tokenizer<T>, cancellationToken: CancellationToken): LexRope<T> =
  tokenize(text, gapType, tokenizer, cancellationToken)
