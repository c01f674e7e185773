// Stand-in for the Samsung store's in-app purchase callbacks (com.samsungapps.plasma.PlasmaListener).
package com.samsungapps.plasma;

import java.util.ArrayList;

public interface PlasmaListener {
	void onPurchaseItemInitialized(int transactionId, int statusCode, PurchaseTicket purchaseTicket);
	void onItemInformationListReceived(int transactionId, int statusCode, ArrayList<ItemInformation> itemInformationList);
	void onPurchasedItemInformationListReceived(int transactionId, int statusCode, ArrayList<PurchasedItemInformation> purchasedItemInformationList);
	void onPurchaseItemFinished(int transactionId, int statusCode, PurchasedItemInformation purchasedItemInformation);
}
