/*
 * AdRequestRunnable displays only Banner or Text ads; it rejects None and Unknow.
 */
package com.ixtavia.android.ads;

enum AdType {
	None,
	Unknow,
	Banner,
	Text
}
