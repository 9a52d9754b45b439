package flavor

import ai.turing.model.MathQ

/**
 * This flavor's local question list.
 */
object Questions {
    fun getQuestion(): ArrayList<MathQ> {
        return arrayListOf(MathQ("2 + 2 = ?"), MathQ("3 x 3 = ?"), MathQ("10 - 7 = ?"))
    }
}
