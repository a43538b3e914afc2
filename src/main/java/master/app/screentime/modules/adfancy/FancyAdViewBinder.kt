/*
 * Puts three kinds of native ad on screen. AdItem entries from FancyAdRepository are inflated into
 * one of three layouts, a Facebook NativeAd is inflated into facebook_ad inside a NativeAdLayout,
 * and an AdMob UnifiedNativeAd is bound to views already inside a UnifiedNativeAdView. For AdItem
 * ads, showFancyAd picks the layout and inflateAndBind fills it. disableAfterDelay shares one
 * ClickDisabler between a delayed post and a click listener.
 */
package master.app.screentime.modules.adfancy

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import master.app.screentime.R
import master.app.screentime.app.appContext

object FancyAdViewBinder {

    /**
     * One instance loads every AdItem image and icon bound here.
     */
    private val imageLoader = ImageLoader()

    /**
     * True only when the store name is non-empty and the advertiser is empty. bindAdmobAd then
     * shows the store text.
     */
    private fun isStoreOnly(nativeAd: UnifiedNativeAd): Boolean {
        val store = nativeAd.store
        val advertiser = nativeAd.advertiser
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser)
    }

    /**
     * Inflates without attaching, fills the views and then replaces all of the parent's children,
     * so the parent ends up holding just this ad. media_view, icon, text_action, rating_text and
     * rating_star_view are skipped when the layout lacks them, but text_title and text_content
     * must exist. The click listener goes on the whole inflated view.
     */
    private fun inflateAndBind(parent: ViewGroup?, resId: Int, ad: AdItem, listener: View.OnClickListener?) {
        if (parent == null) {
            return
        }

        val inflater = LayoutInflater.from(parent.context)
        val result = inflater.inflate(resId, parent, false)

        val image = result.findViewById<ImageView?>(R.id.media_view)
        if (!TextUtils.isEmpty(ad.imageUrl) && image != null) {
            imageLoader.display(ad.imageUrl, image)
        }

        val icon = result.findViewById<ImageView?>(R.id.icon)
        if (!TextUtils.isEmpty(ad.iconUrl) && icon != null) {
            imageLoader.display(ad.iconUrl, icon)
        }

        val title = result.findViewById<TextView>(R.id.text_title)
        title.setText(ad.title)

        val content = result.findViewById<TextView>(R.id.text_content)
        content.setText(ad.body)

        val action = result.findViewById<TextView?>(R.id.text_action)
        action?.setText(ad.cta)

        result.setOnClickListener(listener)

        val ratingText = result.findViewById<TextView?>(R.id.rating_text)
        if (ratingText != null) {
            ratingText.text = "${ad.rating}"
        }

        val rsv = result.findViewById<RatingStarView?>(R.id.rating_star_view)
        if (rsv != null) {
            rsv.setRating(ad.rating)
        }

        parent.removeAllViews()
        parent.addView(result)
    }

    /**
     * Detaches the ad from any earlier views first, then inflates facebook_ad into nativeAdLayout
     * and registers the new title and call-to-action for clicks.
     */
    fun bindFacebookAd(nativeAd: NativeAd, nativeAdLayout: NativeAdLayout) {
        nativeAd.unregisterView()
        val parent: LinearLayout = LayoutInflater.from(appContext).inflate(R.layout.facebook_ad, nativeAdLayout, false) as LinearLayout
        // Add the ad view and its AdOptionsView
        nativeAdLayout.addView(parent)
        val adChoicesContainer = parent.findViewById<LinearLayout>(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(appContext, nativeAd, nativeAdLayout)
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)

        // Create native UI using the ad metadata.
        val nativeAdIcon = parent.findViewById<AdIconView>(R.id.native_ad_icon)
        val nativeAdTitle = parent.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdMedia = parent.findViewById<MediaView>(R.id.native_ad_media)
        val nativeAdSocialContext = parent.findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdBody = parent.findViewById<TextView>(R.id.native_ad_body)
        val sponsoredLabel = parent.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction = parent.findViewById<Button>(R.id.native_ad_call_to_action)

        // Set the Text.
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText
        nativeAdSocialContext.text = nativeAd.adSocialContext
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // there is no call to action.
        nativeAdCallToAction.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeAd.adCallToAction
        sponsoredLabel.text = nativeAd.sponsoredTranslation

        // Create a list of clickable views
        val clickableViews: MutableList<View> = ArrayList()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                parent,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews)

    }

    /**
     * Does nothing unless parent, ad and listener are all non-null. Style "youtube" uses the small
     * beauty layout. Any other style uses the large fancy layout when imageUrl is non-empty and
     * the small one otherwise, so a "default" ad with no image gets layout_fancy_small_ad.
     */
    fun showFancyAd(parent: ViewGroup?, ad: AdItem?, listener: View.OnClickListener?) {
        if (parent == null || ad == null || listener == null) {
            return
        }

        val layoutId: Int
        when (ad.style) {
            "youtube" -> layoutId = R.layout.layout_beauty_ad_small
            else -> {
                if (TextUtils.isEmpty(ad.imageUrl)) {
                    layoutId = R.layout.layout_fancy_small_ad
                } else {
                    layoutId = R.layout.layout_fancy_ad
                }
            }
        }

        inflateAndBind(parent, layoutId, ad, listener)
    }

    /**
     * Each asset view is assigned to the UnifiedNativeAdView before the closing setNativeAd call,
     * which registers them with the ad.
     */
    fun bindAdmobAd(unifiedNativeAdView: UnifiedNativeAdView, ad: UnifiedNativeAd) {
        val iconView = unifiedNativeAdView.findViewById<ImageView>(R.id.icon)
        if (ad.icon != null) {
            val icon = ad.icon
            iconView.setImageDrawable(icon.drawable)
            iconView.visibility = View.VISIBLE
        } else {
            iconView.visibility = View.GONE
        }

        val titleView = unifiedNativeAdView.findViewById<TextView>(R.id.primary)
        unifiedNativeAdView.headlineView = titleView
        titleView.text = ad.headline

        val actionView = unifiedNativeAdView.findViewById<TextView>(R.id.cta)
        unifiedNativeAdView.callToActionView = actionView
        actionView.text = ad.callToAction

        val contentView = unifiedNativeAdView.findViewById<TextView>(R.id.secondary)

        val store = ad.store
        val advertiser = ad.advertiser
        val rate = ad.starRating

        // The secondary text is the store when isStoreOnly holds, else the advertiser when
        // present, else empty. Only the chosen view is registered as storeView or advertiserView.
        var content: String

        if (isStoreOnly(ad)) {
            unifiedNativeAdView.storeView = contentView
            content = store
        } else if (!TextUtils.isEmpty(advertiser)) {
            unifiedNativeAdView.advertiserView = contentView
            content = advertiser
        } else {
            content = ""
        }

        val ratingBar = unifiedNativeAdView.findViewById<RatingBar>(R.id.ratingBar)
        // A positive rating replaces the secondary text: the bar, with a maximum of 5, is shown
        // and the text is hidden. With a rating of 4.5 and a store name, only the stars appear.
        if (rate != null && rate > 0) {
            contentView.visibility = View.GONE
            ratingBar.visibility = View.VISIBLE
            ratingBar.max = 5
            ratingBar.rating = rate.toFloat()

            unifiedNativeAdView.starRatingView = ratingBar
        } else {
            contentView.text = content
            contentView.visibility = View.VISIBLE
            ratingBar.visibility = View.GONE
        }

        unifiedNativeAdView.setNativeAd(ad);
    }

    /**
     * Replaces any click listener already on layout. After delay milliseconds the view stops
     * taking clicks and gets a transparent background. A click before then does this at once and
     * cancels the pending post.
     */
    fun disableAfterDelay(layout: View?, delay: Long) {
        if (layout == null) {
            return
        }

        val disabler = ClickDisabler(layout)
        layout.setOnClickListener(OneShotClickListener(disabler, layout))
        layout.postDelayed(disabler, delay)
    }

    /**
     * Runs the action and removes the same Runnable from the view's queue, so the delayed run
     * never follows a click.
     */
    private class OneShotClickListener(private val action: Runnable, private val target: View) : View.OnClickListener {
        override fun onClick(v: View) {
            action.run()
            target.removeCallbacks(action)
        }

    }

    /**
     * Runs after setOnClickListener, which had made the view clickable, so clearing isClickable
     * here stops clicks from then on.
     */
    private class ClickDisabler(private val target: View) : Runnable {
        override fun run() {
            target.isClickable = false
            target.setBackgroundColor(Color.TRANSPARENT)
        }

    }
}
