/*
 * Read-only holder for one testimonial in the list TestimonalsApi delivers, filled by Gson; it
 * carries content, author, a source URL and a date kept as a raw string.
 */
package com.lanraria.shop.daos;

public class TestimonialDao {
	private int testi_id;
	private String testi_content;
	private String testi_from;
	private String testi_source_url;
	private String testi_created_date;

	public int getTesti_id() {
		return testi_id;
	}
	
	public String getTesti_content() {
		return testi_content;
	}
	
	public String getTesti_from() {
		return testi_from;
	}
	
	public String getTesti_source_url() {
		return testi_source_url;
	}
	
	public String getTesti_created_date() {
		return testi_created_date;
	}
}
