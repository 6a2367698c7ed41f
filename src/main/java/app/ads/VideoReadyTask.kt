/*
 * Runs as a Runnable that feeds the media player's f() value and fixed settings into a
 * VastVideoViewController. It adjusts the skip offset, may prepare a blurred last-frame image,
 * then calibrates the progress bar and radial countdown widgets.
 */
package app.ads

import androidx.media2.player.MediaPlayer
import com.mopub.mobileads.VastVideoViewController
import java.util.concurrent.Executor

/**
 * Executes once the [MediaPlayer] is ready: reports the prepared video and calibrates the
 * widgets of the [VastVideoViewController].
 */
class VideoReadyTask(val mediaPlayer: MediaPlayer, val controller: VastVideoViewController,
                     executor: Executor): Runnable {
    override fun run() {
        controller.l_3.onVideoPrepared(controller.layout, mediaPlayer.f().toInt())
        controller.adjustSkipOffset()
        controller.mediaPlayer.k0(1.0f)
        // The blurred frame is prepared only when controller.i is null and a disk media file URL
        // is set; otherwise this step is skipped.
        if (controller.i == null) {
            controller.vastVideoConfig.diskMediaFileUrl?.let {
                controller.prepareBlurredLastVideoFrame(controller.blurredLastVideoFrameImageView,
                    it)
            }
        }
        controller.progressBarWidget.calibrateAndMakeVisible(mediaPlayer.f()
            .toInt(), controller.showCloseButtonDelay)
        controller.radialCountdownWidget.calibrateAndMakeVisible(controller.showCloseButtonDelay)
        // Calibration is marked done only after both widgets have been calibrated.
        controller.setCalibrationDone(true)
    }
}
