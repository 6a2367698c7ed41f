// Stand-in for the Play in-app billing helper, not served here (no store on this machine): it answers UNPAID.
// The store holds no purchases and refuses to sell; only a test's own call to setOwnedForTest marks a SKU as bought.
package app.reminder.core.billing

import android.app.Activity
import android.content.Intent

typealias IabResult = billing.app.iab.result.IabResult

class Purchase(val sku: String)

/** purchaseMap: the SKUs bought; skuMap: the SKUs the store offers. */
class Inventory(val purchaseMap: Map<String, Purchase>, val skuMap: Map<String, String>)

open class IabHelper(val activity: Activity) {

    interface SetupFinishedListener { fun onSetupFinished(result: IabResult) }
    interface InventoryFinishedListener { fun onInventoryFinished(result: IabResult, inventory: Inventory?) }
    interface PurchaseFinishedListener { fun onPurchaseFinished(result: IabResult, purchase: Purchase?) }

    fun startSetup(listener: SetupFinishedListener) {
        listener.onSetupFinished(IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."))
    }

    fun queryInventory(): Inventory =
        Inventory(owned.associateWith { Purchase(it) }, OFFERED.associateWith { it })

    fun queryInventoryAsync(listener: InventoryFinishedListener) {
        listener.onInventoryFinished(IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), queryInventory())
    }

    fun launchPurchaseFlow(activity: Activity, sku: String, requestCode: Int, listener: PurchaseFinishedListener) {
        listener.onPurchaseFinished(IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable: no store here"), null)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    companion object {
        const val BILLING_RESPONSE_RESULT_OK = 0
        const val BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3
        private val OFFERED = listOf("go_pro", "go_pro_discount_25", "go_pro_discount_50", "go_pro_discount_75")
        private val owned = mutableSetOf<String>()

        @JvmStatic
        fun newIabHelper(activity: Activity) = IabHelper(activity)

        /** For tests only: the store then reports these SKUs as bought. */
        @JvmStatic
        fun setOwnedForTest(vararg skus: String) {
            owned.clear()
            owned.addAll(skus)
        }
    }
}
