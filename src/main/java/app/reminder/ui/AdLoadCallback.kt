/*
 * Receives the outcome of an ad bid request and forwards it to the reminder view model. Both paths
 * initialize the ad SDK first and then post a one-shot event.
 */
package app.reminder.ui

import app.core.ConsumableEvent
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdResponse

class AdLoadCallback(private val viewModel: ReminderViewModel) : DTBAdCallback {
  override fun onFailure(adError: AdError) {
    ReminderViewModel.initializeSdk(viewModel, "")
    // Failure posts mutableFinished and success posts mutableConfirmed, so an observer can tell
    // which path ran.
    viewModel.mutableFinished.value = ConsumableEvent(Unit)
  }

  override fun onSuccess(dtbAdResponse: DTBAdResponse) {
    // On success the keywords from the response go to the SDK; the failure path above passes an
    // empty keyword string instead.
    ReminderViewModel.initializeSdk(viewModel, dtbAdResponse.moPubKeywords)
    viewModel.mutableConfirmed.value = ConsumableEvent(Unit)
  }
}
