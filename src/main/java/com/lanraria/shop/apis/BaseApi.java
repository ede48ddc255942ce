/*
 * Gives each API subclass a context, a Gson parser and an AQuery helper built from that same
 * context.
 */
package com.lanraria.shop.apis;

import android.content.Context;

import com.androidquery.AQuery;
import com.google.gson.Gson;

public class BaseApi {
	
	protected Context context;
	protected Gson gson;
	AQuery aq;
	
	public BaseApi(Context ctx) {
		context = ctx;
		gson = new Gson();
		aq = new AQuery(ctx);
	}
}
