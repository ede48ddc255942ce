/*
 * Callbacks every API listener shares: a notice before a request starts, and an error message on
 * failure.
 */
package com.lanraria.shop.apis;

public interface BaseApiResultListener {
	
	public abstract void onApiResultError(String message);
	
	public abstract void onApiPreCall();

}
