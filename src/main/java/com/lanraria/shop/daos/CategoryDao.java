/*
 * Read-only holder for a top-level category and its subcategories; no code here assigns the
 * fields, so they keep 0 or null unless set reflectively.
 */
package com.lanraria.shop.daos;

import java.util.List;

public class CategoryDao {
	private int cat1_id;
	private String cat1_name;
	private List<SubCategoryDao> sub;
	public int getCat1_id() {
		return cat1_id;
	}
	public String getCat1_name() {
		return cat1_name;
	}
	public List<SubCategoryDao> getSub() {
		return sub;
	}

	public class SubCategoryDao {
		private int cat2_id;
		private String cat2_name;

		public int getCat2_id() {
			return cat2_id;
		}
		public String getCat2_name() {
			return cat2_name;
		}
	}
}
