/*
 * Stand-in: com.google.myjson.Gson is a renamed Gson that no registry serves. This one hands on to
 * com.google.gson.Gson, with only the members the app calls.
 */
package com.google.myjson;

public class Gson {
	private final com.google.gson.Gson gson = new com.google.gson.Gson();

	public <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}

	public String toJson(Object src) {
		return gson.toJson(src);
	}
}
