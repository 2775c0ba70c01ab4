/*
 * Rewarded-video result: reward validity, click flag and optional error text.
 */
package ads.reward.outcome

data class RewardOutcome(
    var valid: Boolean = false,
    var click: Boolean = false,
    var error: String? = null
) {
    override fun toString(): String {
        return "Outcome(iaValid=$valid, isClick=$click, error=$error)"
    }
}
