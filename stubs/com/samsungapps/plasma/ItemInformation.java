// Stand-in for the Samsung store's ItemInformation record (com.samsungapps.plasma.ItemInformation); never produced here.
package com.samsungapps.plasma;

public class ItemInformation {
}
