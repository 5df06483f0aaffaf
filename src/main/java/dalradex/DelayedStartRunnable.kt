package dalradex

import android.app.Activity

/**
 * Runs once the service has been asked to start: the consent activity closes.
 */
class DelayedStartRunnable(activity: Activity) : Runnable by FinishCaptureRunnable(activity)
