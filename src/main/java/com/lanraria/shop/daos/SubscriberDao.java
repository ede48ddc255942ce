/*
 * Read-only holder for the subscriber that SubscribeApi passes to its listener, filled by Gson
 * from the response's result object; the created date stays a raw string.
 */
package com.lanraria.shop.daos;

public class SubscriberDao {
	private int subscriber_id;
	private String subscriber_name;
	private String subscriber_email;
	private String subscriber_created_date;

	public int getSubscriber_id() {
		return subscriber_id;
	}

	public String getSubscriber_name() {
		return subscriber_name;
	}

	public String getSubscriber_email() {
		return subscriber_email;
	}

	public String getSubscriber_created_date() {
		return subscriber_created_date;
	}
}
