package app.device.log

internal class LogMessageLambda(private val message: String) :
    () -> Unit {

    /**
     * Deferred, so the message is logged only when invoked, not when constructed.
     */
    override fun invoke() {
        y.a.a.d.a(message)
    }
}
