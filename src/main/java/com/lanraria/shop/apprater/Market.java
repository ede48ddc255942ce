/*
 * Supplies a market Uri for a given Context; each implementation decides where it points.
 */
package com.lanraria.shop.apprater;

import android.content.Context;
import android.net.Uri;

public interface Market {
	public Uri getMarketURI(Context context);
}
