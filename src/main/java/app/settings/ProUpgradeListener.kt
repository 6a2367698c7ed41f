/*
 * Starts an in-app purchase once GoProActivity's billing helper reports the loaded inventory.
 * onInventoryLoaded picks one offer SKU and launches the purchase flow through host.helper. It
 * passes a ProOfferAction constant as the purchase listener, which ties the callback to the offer
 * that was launched.
 */
package app.settings

import app.signature.ui.BillingHelper
import app.signature.ui.BillingResult
import app.signature.ui.Inventory
import app.signature.ui.Purchase
import com.renbetec.ux.settings.GoProActivity

class ProUpgradeListener(private val host: GoProActivity) : BillingHelper.InventoryListener {
    // Starts the purchase flow for the first offer present in the inventory
    override fun onInventoryLoaded(result: BillingResult, inv: Inventory?) {
        // SKUs are checked in a fixed order: full price first, then the 25, 50 and 75 discounts,
        // and only the first match launches. If the inventory is null or holds none of the four
        // keys, nothing launches. The result argument is not read.
        if (inv != null && inv.skuMap.containsKey("go_pro")) {
            host.helper.launchPurchaseFlow(inv.skuMap["go_pro"], ProOfferAction.GO_PRO)
        } else if (inv != null && inv.skuMap.containsKey("go_pro_discount_25")) {
            host.helper.launchPurchaseFlow(inv.skuMap["go_pro_discount_25"], ProOfferAction.DISCOUNT_25)
        } else if (inv != null && inv.skuMap.containsKey("go_pro_discount_50")) {
            host.helper.launchPurchaseFlow(inv.skuMap["go_pro_discount_50"], ProOfferAction.DISCOUNT_50)
        } else if (inv != null && inv.skuMap.containsKey("go_pro_discount_75")) {
            host.helper.launchPurchaseFlow(inv.skuMap["go_pro_discount_75"], ProOfferAction.DISCOUNT_75)
        }
    }

    /**
     * Each constant is its own PurchaseListener, one per offer, and apply switches on the constant
     * that receives the callback.
     */
    enum class ProOfferAction : BillingHelper.PurchaseListener {
        GO_PRO, DISCOUNT_25, DISCOUNT_50, DISCOUNT_75;

        override fun apply(sku: Purchase?, result: BillingResult?) {
            when (this) {
                GO_PRO -> {
                }
                DISCOUNT_25 -> {
                }
                DISCOUNT_50 -> {
                }
                DISCOUNT_75 -> {
                }
            }
        }

    }
}
