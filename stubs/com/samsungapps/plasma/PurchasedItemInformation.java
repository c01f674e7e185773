// Stand-in for the Samsung store's PurchasedItemInformation record (com.samsungapps.plasma.PurchasedItemInformation); never produced here.
package com.samsungapps.plasma;

public class PurchasedItemInformation {
}
