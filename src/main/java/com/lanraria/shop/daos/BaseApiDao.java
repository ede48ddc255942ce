package com.lanraria.shop.daos;

/**
 * The envelope every API answer shares: "success" or "error", and the error's message.
 */
public class BaseApiDao {
	private String status;
	private String errorMessage;

	public BaseApiDao() {
	}

	public BaseApiDao(String status, String errorMessage) {
		this.status = status;
		this.errorMessage = errorMessage;
	}

	public String getStatus() {
		return status;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
