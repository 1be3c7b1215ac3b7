/*
 * One shared instance stands for the help screen's state, and the private constructor prevents any
 * other.
 */
package firmware.update.reducer

/**
 * The help screen's state. The screen shows fixed content, so [initial] is its only value; a
 * parent holds it while help is shown and null otherwise.
 */
class HelpState private constructor() {
    companion object {
        val initial = HelpState()
    }
}
