// Stand-in for the android-inapp-billing-v3 library: details of a purchase (never made here).
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
