// Stand-in for the editor's edit operations: an edit as a list of retained and replaced lengths.
package andel.operation

sealed class Op {
  data class Retain(val len: Long) : Op()
  data class Replace(val lenBefore: Long, val lenAfter: Long) : Op()
}

class Operation(val ops: List<Op>)
