// Stand-in for the Samsung store's PurchaseTicket record (com.samsungapps.plasma.PurchaseTicket); never produced here.
package com.samsungapps.plasma;

public class PurchaseTicket {
}
