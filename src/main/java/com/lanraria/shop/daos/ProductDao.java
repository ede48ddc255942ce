/*
 * Read-only holder for one product with its category names, second-level category id, image,
 * description, two prices and a list of attribute variants, each carrying its own stock. Fields
 * are set only reflectively, so absent values read as 0 or null.
 */
package com.lanraria.shop.daos;

import java.util.List;

public class ProductDao {
	private int product_id;
	private String cat1_name;
	private int cat2_id;
	private String cat2_name;
	private String product_name;
	private String product_image;
	/**
	 * Two price tiers as ints; which one is shown or charged is decided outside this class.
	 */
	private int product_price, product_price_reseller;
	private String product_description;
	private List<ProductAttrDao> attrs;
	@SuppressWarnings("unused")
	public class ProductAttrDao {
		private int attr_id;
		private String attr_value;
		private int stock;
		public int getAttr_id() {
			return attr_id;
		}
		public String getAttr_value() {
			return attr_value;
		}
		public int getStock() {
			return stock;
		}
	}
	public int getProduct_price_reseller() {
		return product_price_reseller;
	}
	public String getProduct_description() {
		return product_description;
	}
	public int getProduct_id() {
		return product_id;
	}
	public String getCat1_name() {
		return cat1_name;
	}
	public int getCat2_id() {
		return cat2_id;
	}
	public String getCat2_name() {
		return cat2_name;
	}
	public String getProduct_name() {
		return product_name;
	}
	public String getProduct_image() {
		return product_image;
	}
	public int getProduct_price() {
		return product_price;
	}	
	public List<ProductAttrDao> getAttrs() {
		return attrs;
	}
}
