package sc

/** The helper's consent (CMP) flow, under the minified name its files call. */
object s_2 {
    /** A consent flow's result: e() is its code, f() its message. */
    class c_2(private val code: Int, private val message: String?) {
        fun e() = code

        fun f() = message
    }
}
