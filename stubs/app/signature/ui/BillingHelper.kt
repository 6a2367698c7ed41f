// Stand-in for the billing helper under its other name, not served here: the same store stand-in as
// app.reminder.core.billing.IabHelper, answering UNPAID.
package app.signature.ui

import android.app.Activity
import app.reminder.core.billing.IabHelper

typealias BillingResult = app.reminder.core.billing.IabResult
typealias Inventory = app.reminder.core.billing.Inventory
typealias Purchase = app.reminder.core.billing.Purchase

class BillingHelper(activity: Activity) : IabHelper(activity) {

    interface InventoryListener { fun onInventoryLoaded(result: BillingResult, inv: Inventory?) }
    interface PurchaseListener { fun apply(sku: Purchase?, result: BillingResult?) }

    fun queryInventory(listener: InventoryListener) {
        listener.onInventoryLoaded(BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), queryInventory())
    }

    fun launchPurchaseFlow(sku: String?, listener: PurchaseListener) {
        launchPurchaseFlow(activity, sku ?: "", 1, object : PurchaseFinishedListener {
            override fun onPurchaseFinished(result: BillingResult, purchase: Purchase?) = listener.apply(purchase, result)
        })
    }
}
