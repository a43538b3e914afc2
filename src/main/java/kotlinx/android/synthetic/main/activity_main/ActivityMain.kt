// What the Kotlin Android Extensions plugin generated for layout activity_main: one extension
// property per view that ScreenTimeMainActivity uses (the plugin is gone from current Kotlin).
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.TextView
import master.app.screentime.R

/**
 * Each property calls findViewById on every read and keeps nothing. The `!!` throws
 * NullPointerException when the activity's current content view has no view with this id, for
 * example before setContentView or while another layout is shown.
 */
val Activity.tab: RadioGroup get() = findViewById<RadioGroup>(R.id.tab)!!
val Activity.blackCover: View get() = findViewById<View>(R.id.blackCover)!!
val Activity.btnCancel: TextView get() = findViewById<TextView>(R.id.btnCancel)!!
val Activity.layoutMenu: LinearLayout get() = findViewById<LinearLayout>(R.id.layoutMenu)!!
val Activity.layoutMenuOptions: LinearLayout get() = findViewById<LinearLayout>(R.id.layoutMenuOptions)!!
/**
 * The type argument only casts: if the view with this id is of another class, reading the property
 * throws ClassCastException at the caller.
 */
val Activity.btnRatingPlay: TextView get() = findViewById<TextView>(R.id.btnRatingPlay)!!
val Activity.btnRatingPlayNotNow: TextView get() = findViewById<TextView>(R.id.btnRatingPlayNotNow)!!
val Activity.ratingBar: RatingBar get() = findViewById<RatingBar>(R.id.ratingBar)!!
val Activity.txtRatingTitle: TextView get() = findViewById<TextView>(R.id.txtRatingTitle)!!
val Activity.txtRatingDesc: TextView get() = findViewById<TextView>(R.id.txtRatingDesc)!!
/**
 * btnRatingCancel and layoutRatingCover are typed as plain View, so only View members are
 * reachable without a further cast.
 */
val Activity.btnRatingCancel: View get() = findViewById<View>(R.id.btnRatingCancel)!!
val Activity.layoutRating: FrameLayout get() = findViewById<FrameLayout>(R.id.layoutRating)!!
val Activity.layoutFeedRating: LinearLayout get() = findViewById<LinearLayout>(R.id.layoutFeedRating)!!
val Activity.layoutFeedbackDone: LinearLayout get() = findViewById<LinearLayout>(R.id.layoutFeedbackDone)!!
/**
 * launchView and plusFrame are FrameLayouts, so a caller can add and remove child views on them
 * through this property without a cast.
 */
val Activity.launchView: FrameLayout get() = findViewById<FrameLayout>(R.id.launchView)!!
val Activity.plusFrame: FrameLayout get() = findViewById<FrameLayout>(R.id.plusFrame)!!
val Activity.layoutRatingCover: View get() = findViewById<View>(R.id.layoutRatingCover)!!
