/*
 * Read-only holder for a payment record tied to an order id: the paying account name and number,
 * source bank, a message, and two dates kept as raw strings. With no setters or constructor,
 * fields stay 0 or null unless set reflectively.
 */
package com.lanraria.shop.daos;

public class PaymentDao {
	private int payment_id;
	private int order_id;
	private String payment_acc_name;
	private String payment_acc_number;
	private String payment_bank_from;
	private String payment_date;
	private String payment_message;
	private String payment_created_date;
	
	public int getPayment_id() {
		return payment_id;
	}
	public int getOrder_id() {
		return order_id;
	}
	public String getPayment_acc_name() {
		return payment_acc_name;
	}
	public String getPayment_acc_number() {
		return payment_acc_number;
	}
	public String getPayment_bank_from() {
		return payment_bank_from;
	}
	public String getPayment_date() {
		return payment_date;
	}
	public String getPayment_message() {
		return payment_message;
	}
	public String getPayment_created_date() {
		return payment_created_date;
	}
}
