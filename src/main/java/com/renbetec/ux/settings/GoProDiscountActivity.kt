/*
 * Shows a discounted upgrade offer built from intent extras, slides it in, and runs an in-app
 * purchase through IabHelper. onCreate reads the extras, binds the views, posts EntranceAnimation,
 * loads the picture with Glide and starts helper setup. SetupListener then queries inventory, and
 * InventoryListener stores is_pro and closes the screen if any of four upgrade skus is already
 * owned. A tap on the image, discount text or button logs analytics and launches one purchase at a
 * time, guarded by purchaseInProgress. PurchaseListener clears that flag, stores is_pro and
 * returns RESULT_OK. Each listener holds the activity weakly and does nothing once the activity is
 * gone.
 */
package com.renbetec.ux.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import app.core.AnalyticsSetup
import app.core.DateTimeFormats
import app.reminder.ui.BaseActivity
import app.reminder.core.billing.IabHelper
import app.reminder.core.billing.IabResult
import app.reminder.core.billing.Inventory
import app.reminder.core.billing.Purchase
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.renbetec.R
import java.lang.ref.WeakReference

class GoProDiscountActivity : BaseActivity() {

    companion object {

        /**
         * Packs the five values under the extra keys that onCreate reads, then starts for result
         * with request code 2. The caller receives RESULT_OK after a completed purchase, or
         * RESULT_CANCELED after a failure or when the user already owns an upgrade.
         */
        fun start(
            activity: Activity,
            picture: String,
            title: String,
            description: String,
            discount: String,
            sku: String
        ) {
            val intent = Intent(activity, GoProDiscountActivity::class.java)
            intent.putExtra("extra_picture", picture)
            intent.putExtra("extra_title", title)
            intent.putExtra("extra_description", description)
            intent.putExtra("extra_discount", discount)
            intent.putExtra("extra_sku", sku)
            activity.startActivityForResult(intent, 2)
        }

        /**
         * Shows the billing message, marks the result as canceled and closes the screen.
         */
        private fun toastAndFinish(activity: GoProDiscountActivity, message: String) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }

        /**
         * Used when an upgrade is already owned; it toasts the go_pro_screen_title string instead
         * of a billing message.
         */
        private fun toastDefaultAndFinish(activity: GoProDiscountActivity) {
            Toast.makeText(activity, R.string.go_pro_screen_title, Toast.LENGTH_LONG).show()
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }
    }

    /**
     * The listeners are created with the activity under construction, and each keeps only a weak
     * reference to it.
     */
    private val clickListener = CtaClickListener(this)
    private val setupListener = SetupListener(this)
    private val inventoryListener = InventoryListener(this)
    private val purchaseListener = PurchaseListener(this)

    private lateinit var linearLayout: LinearLayout
    private lateinit var imageView: ImageView
    private lateinit var textTitle: TextView
    private lateinit var textDiscount: TextView
    private lateinit var textDescription: TextView
    private lateinit var fab: FloatingActionButton

    private lateinit var mHelper: IabHelper
    private lateinit var sku: String
    /**
     * Set before launchPurchaseFlow and cleared in PurchaseListener, so repeated taps on any of
     * the three click targets cannot start a second flow.
     */
    private var purchaseInProgress: Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lets the helper finish a purchase flow and call purchaseListener; mHelper is assigned in
        // onCreate.
        mHelper.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is applied before setContentView so the layout inflates with it, and the
        // window transition is disabled so EntranceAnimation supplies the entrance.
        setTheme(R.style.Theme_R1_GoPro_Discount)
        overridePendingTransition(0, 0)
        setContentView(R.layout.activity_go_pro_discount)

        // The sku extra is required: the non-null cast throws when it is missing, while the other
        // text extras may be null.
        sku = intent.getStringExtra("extra_sku") as String

        linearLayout = findViewById(R.id.linear1)
        imageView = findViewById(R.id.image1)
        textTitle = findViewById(R.id.text1)
        textDiscount = findViewById(R.id.text2)
        textDescription = findViewById(R.id.text3)
        fab = findViewById(R.id.btn1)

        textTitle.text = intent.getStringExtra("extra_title")
        textDiscount.text = intent.getStringExtra("extra_discount")
        textDescription.text = intent.getStringExtra("extra_description")

        // All three views share one listener, so tapping any of them starts the same purchase.
        fab.setOnClickListener(clickListener)
        textDiscount.setOnClickListener(clickListener)
        imageView.setOnClickListener(clickListener)

        val entranceAnimation = EntranceAnimation(
            linearLayout,
            imageView,
            textTitle,
            textDiscount,
            textDescription,
            fab
        )
        // Posted so it runs after layout, when linearLayout.height is measured; the animation uses
        // that height as its starting offset.
        linearLayout.post(entranceAnimation)

        Glide.with(this)
            .load(intent.getStringExtra("extra_picture"))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(imageView)

        // Setup completes asynchronously, and the rest of the billing chain continues in
        // SetupListener.
        mHelper = IabHelper.newIabHelper(this)
        mHelper.startSetup(setupListener)

        AnalyticsSetup.initialize(this)
    }

    class CtaClickListener(activity: GoProDiscountActivity) : View.OnClickListener {
        private val activityRef = WeakReference(activity)

        override fun onClick(view: View) {
            val activity = activityRef.get() ?: return
            val sku = activity.sku

            // Only the three discount skus log a click event. Any other sku, such as go_pro, logs
            // nothing but still launches the purchase.
            if (sku == "go_pro_discount_25") {
                AnalyticsSetup.firebaseAnalytics?.logEvent("GO_PRO_CLICK_CTA_25", Bundle.EMPTY)
            } else if (sku == "go_pro_discount_50") {
                AnalyticsSetup.firebaseAnalytics?.logEvent("GO_PRO_CLICK_CTA_50", Bundle.EMPTY)
            } else if (sku == "go_pro_discount_75") {
                AnalyticsSetup.firebaseAnalytics?.logEvent("GO_PRO_CLICK_CTA_75", Bundle.EMPTY)
            }

            if (!activity.purchaseInProgress) {
                activity.purchaseInProgress = true
                // 1 is the request code passed to the helper, and purchaseListener receives the
                // outcome.
                activity.mHelper.launchPurchaseFlow(
                    activity,
                    sku,
                    1,
                    activity.purchaseListener
                )
            }
        }
    }

    class SetupListener(activity: GoProDiscountActivity) : IabHelper.SetupFinishedListener {

        private val activityRef = WeakReference(activity)

        override fun onSetupFinished(result: IabResult) {
            val activity = activityRef.get() ?: return

            // Inventory is queried only after setup succeeds; on failure the screen closes with
            // the setup message.
            if (result.isSuccess) {
                activity.mHelper.queryInventoryAsync(activity.inventoryListener)
            } else {
                toastAndFinish(activity, result.message)
            }
        }
    }

    class InventoryListener(activity: GoProDiscountActivity) : IabHelper.InventoryFinishedListener {

        private val activityRef = WeakReference(activity)

        override fun onInventoryFinished(result: IabResult, inventory: Inventory?) {
            val activity = activityRef.get() ?: return

            val preferences = activity.getSharedPreferences("PREFS", Context.MODE_PRIVATE)

            // install_date is written once, in ISO form, only if it is absent. PurchaseListener
            // has the same block, so whichever callback runs first records it.
            if (!preferences.contains("install_date")) {
                val timeWrapper = DateTimeFormats.TimeWrapper()
                preferences
                    .edit()
                    .putString("install_date", timeWrapper.formatIso())
                    .apply()
            }

            when {
                // A failed inventory query closes the screen before is_pro is touched.
                result.isFailure -> toastAndFinish(activity, result.message)
                else -> {
                    // True when purchaseMap holds any of the four upgrade skus, and false when
                    // inventory is null. For example, a map containing only go_pro_discount_50
                    // gives true.
                    val isSubscribed = (inventory != null && inventory.purchaseMap.containsKey("go_pro")) ||
                        (inventory != null && inventory.purchaseMap.containsKey("go_pro_discount_25")) ||
                        (inventory != null && inventory.purchaseMap.containsKey("go_pro_discount_50")) ||
                        (inventory != null && inventory.purchaseMap.containsKey("go_pro_discount_75"))

                    // is_pro is overwritten on every successful query, including with false when
                    // no upgrade is owned.
                    preferences
                        .edit()
                        .putBoolean("is_pro", isSubscribed)
                        .apply()

                    // An owner is sent away with the default toast and a canceled result; a
                    // non-owner stays on the offer.
                    if (isSubscribed) {
                        toastDefaultAndFinish(activity)

                    }
                }
            }
        }
    }

    class PurchaseListener(activity: GoProDiscountActivity) : IabHelper.PurchaseFinishedListener {

        private val activityRef = WeakReference(activity)

        override fun onPurchaseFinished(result: IabResult, purchase: Purchase?) {
            val activity = activityRef.get() ?: return

            // The flag is cleared before anything else, so after a failure or a cancel the user
            // can tap again.
            activity.purchaseInProgress = false

            val preferences = activity.getSharedPreferences("PREFS", Context.MODE_PRIVATE)

            if (!preferences.contains("install_date")) {
                val timeWrapper = DateTimeFormats.TimeWrapper()
                preferences
                    .edit()
                    .putString("install_date", timeWrapper.formatIso())
                    .apply()
            }

            when {
                result.isFailure -> {
                    // A response code of -1005 leaves the screen open without a toast; every other
                    // failure toasts and closes.
                    if (result.responseCode != -1005) {
                        toastAndFinish(activity, result.message)
                    }
                }
                else -> when (purchase?.sku) {
                    "go_pro", "go_pro_discount_25", "go_pro_discount_50", "go_pro_discount_75" -> {
                        // Update preferences with purchase result
                        preferences
                            .edit()
                            .putBoolean("is_pro", true)
                            .apply()

                        // The event is logged only after is_pro has been set to true.
                        AnalyticsSetup.firebaseAnalytics?.logEvent("GO_PRO_PURCHASE_COMPLETE", Bundle.EMPTY)

                        // Finish with a successful result
                        activity.setResult(Activity.RESULT_OK)
                        // The caller of start sees RESULT_OK for request code 2.
                        activity.finish()
                    }
                }
            }
        }
    }


    /**
     * Slides the whole panel up, then reveals its children one after another.
     */
    private class EntranceAnimation constructor(
        val linearLayout: LinearLayout,
        val picture: ImageView,
        val title: TextView,
        val discount: TextView,
        val description: TextView,
        val fab: FloatingActionButton
    ) : Runnable {

        override fun run() {
            // The layout is shown and then pushed off by its own height before the next frame, so
            // it appears from below.
            linearLayout.visibility = View.VISIBLE

            // The panel starts one full height below its resting place; for example, with a height
            // of 600 px it moves from 600 to 0 over 400 ms.
            ViewCompat.setTranslationY(linearLayout, linearLayout.height.toFloat())
            picture.alpha = 0f
            title.alpha = 0f
            description.alpha = 0f
            discount.scaleX = 0f
            discount.scaleY = 0f
            fab.scaleX = 0f
            fab.scaleY = 0f

            val intermediateTime: Long = 400
            ViewCompat.animate(linearLayout)
                .translationY(0f)
                .setDuration(intermediateTime)
                .setInterpolator(AccelerateInterpolator())
                .start()

            // The child delays step by 50 ms: picture 450, title 500, discount 550, description
            // 600, button 650, each lasting 200 ms. The picture therefore begins 50 ms after the
            // slide ends, and the button finishes at 850 ms.
            val staggeredTime: Long = 200
            ViewCompat.animate(picture)
                .alpha(1f)
                .setDuration(staggeredTime)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setStartDelay(450)
                .start()
            ViewCompat.animate(title)
                .alpha(1f)
                .setDuration(staggeredTime)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setStartDelay(500)
                .start()
            // The discount text grows from zero scale on both axes with identical delay and
            // duration, so it expands evenly.
            ViewCompat.animate(discount)
                .scaleX(1f)
                .setDuration(staggeredTime)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setStartDelay(550)
                .start()
            ViewCompat.animate(discount)
                .scaleY(1f)
                .setDuration(staggeredTime)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setStartDelay(550)
                .start()
            ViewCompat.animate(description)
                .alpha(1f)
                .setDuration(staggeredTime)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setStartDelay(600)
                .start()
            // The button repeats the discount's two-axis grow, 100 ms later.
            ViewCompat.animate(fab)
                .scaleX(1f)
                .setDuration(staggeredTime)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setStartDelay(650)
                .start()
            ViewCompat.animate(fab)
                .scaleY(1f)
                .setDuration(staggeredTime)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setStartDelay(650)
                .start()
        }
    }
}
