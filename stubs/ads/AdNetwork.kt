// Plain stand-in for the ad network's SDK, which this build cannot have: a banner view that shows a
// placeholder labelled "Ad", and an interstitial that loads at once and reports "closed" as soon as it is shown.
package adnetwork

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

class AdView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    init {
        text = "Ad"
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.LTGRAY)
    }

    fun loadAd(adUnitId: String) {}
}

class InterstitialAd private constructor() {
    fun show(activity: Activity, onClosed: () -> Unit) = onClosed()

    companion object {
        fun load(context: Context, onLoaded: (InterstitialAd) -> Unit) = onLoaded(InterstitialAd())
    }
}
