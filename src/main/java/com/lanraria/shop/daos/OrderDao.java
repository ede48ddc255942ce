/*
 * Read-only holder for one order: shipping details, money amounts, courier data, status, the
 * customer and the ordered product lines. Every field is private with only a getter, so values
 * come from reflective filling and stay 0 or null where nothing sets them.
 */
package com.lanraria.shop.daos;

import java.util.List;

public class OrderDao {
	private CustomerDao customer;
	private int order_id;
	private String order_ship_name;
	private String order_ship_address;
	private String order_ship_phone;
	/**
	 * Amounts are whole ints; subtotal and courier price are kept apart and no total is stored.
	 */
	private int order_subtotal;
	private int order_courier_price;
	private String order_courier_method;
	/**
	 * Date and time fields are raw strings; nothing here parses or checks their format.
	 */
	private String order_datetime;
	private String order_modified_date;
	private String order_status;
	private String pay_method_description;
	private String order_ship_kecamatan;
	private String order_message;
	private String order_courier_awb;
	/**
	 * Null when no product lines were set, so callers that iterate it should check first.
	 */
	private List<ProductOrderDao> products;
	
	@SuppressWarnings("unused")
	public class ProductOrderDao {
		private int product_attr_id;
		private String product_attr_value;
		private String product_name;
		private String product_image;
		private int price;
		private int qty;
		public int getProduct_attr_id() {
			return product_attr_id;
		}
		public String getProduct_attr_value() {
			return product_attr_value;
		}
		public String getProduct_name() {
			return product_name;
		}
		public String getProduct_image() {
			return product_image;
		}
		public int getPrice() {
			return price;
		}
		public int getQty() {
			return qty;
		}
	}

	public String getOrder_message() {
		return order_message;
	}

	public CustomerDao getCustomer() {
		return customer;
	}

	public String getOrder_courier_awb() {
		return order_courier_awb;
	}
	
	public String getPay_method_description() {
		return pay_method_description;
	}

	public String getOrder_ship_kecamatan() {
		return order_ship_kecamatan;
	}

	public List<ProductOrderDao> getProducts() {
		return products;
	}

	public int getOrder_id() {
		return order_id;
	}

	public String getOrder_ship_name() {
		return order_ship_name;
	}

	public String getOrder_ship_address() {
		return order_ship_address;
	}

	public String getOrder_ship_phone() {
		return order_ship_phone;
	}

	public int getOrder_subtotal() {
		return order_subtotal;
	}

	public String getOrder_courier_method() {
		return order_courier_method;
	}

	public int getOrder_courier_price() {
		return order_courier_price;
	}

	public String getOrder_datetime() {
		return order_datetime;
	}

	public String getOrder_status() {
		return order_status;
	}
	
	public String getOrder_modified_date() {
		return order_modified_date;
	}
}
