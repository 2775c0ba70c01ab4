/*
 * Rewarded-video callback: subclasses must handle onOutcome, while shown and interaction events
 * default to no-ops.
 */
package ads.reward.outcome

import android.app.Activity
import com.anythink.core.api.ATAdInfo

abstract class RewardListener {
    open fun onAdShown(adInfo: ATAdInfo?) {}
    open fun onAdInteraction(adInfo: ATAdInfo?, activity: Activity?) {}
    abstract fun onOutcome(outcome: RewardOutcome)
}
