/*
 * Carries an attribute id, quantity and price for one ordered product, set once at construction.
 */
package com.lanraria.shop.daos;

public class OrderProductPostDao {
	@SuppressWarnings("unused")
	private int attr_id, qty, price;

	public OrderProductPostDao(int attrId, int qty, int price) {
		this.attr_id = attrId;
		this.qty = qty;
		this.price = price;
	}
}
