package sc

/** The helper's consent (CMP) flow. */
object ConsentFlow {
    /** A consent flow's result: its code and its message. */
    class ConsentResult(val code: Int, val message: String?)
}
