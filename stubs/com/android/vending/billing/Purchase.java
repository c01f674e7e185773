// Stand-in for the Play in-app billing helper's purchase record (Purchase); never produced here,
// since no purchase is ever made.
package com.android.vending.billing;

public class Purchase {
}
