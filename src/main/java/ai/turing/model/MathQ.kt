package ai.turing.model

/**
 * A question of the flavor's local list.
 */
data class MathQ(var question: String? = null)
