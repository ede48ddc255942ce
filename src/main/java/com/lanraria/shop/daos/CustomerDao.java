/*
 * A read-only customer record: fields with getters and no setters, of which Utils.login stores the
 * id, role, email and name.
 */
package com.lanraria.shop.daos;

public class CustomerDao {
	private int customer_id;
	private String customer_name;
	private String customer_email;
	private String customer_phone;
	private String customer_role;

	public int getCustomer_id() {
		return customer_id;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public String getCustomer_email() {
		return customer_email;
	}

	public String getCustomer_phone() {
		return customer_phone;
	}

	public String getCustomer_role() {
		return customer_role;
	}
}
