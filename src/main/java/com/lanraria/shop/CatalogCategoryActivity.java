/*
 * Shows the shop's categories as an expandable list, each group a category and each child one of
 * its subcategories, once CategoryApi answers. The listener fills listCategoryData and builds the
 * adapter from it in the same order, so a child tap can index straight back into that list. The
 * progress view shows loading, hides on success, or shows the error with a retry button that calls
 * the same CategoryApi again.
 */
package com.lanraria.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lanraria.shop.apis.CategoryApi;
import com.lanraria.shop.daos.CategoryDao;
import com.lanraria.shop.views.MyProgressView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The start: the categories with their subcategories, loaded through CategoryApi, and the account
 * menu in a SlidingMenu that the home button toggles. Tapping a subcategory opens its products.
 */
public class CatalogCategoryActivity extends SherlockFragmentActivity implements ExpandableListView.OnChildClickListener {

	ExpandableListView listCategory;
	MyProgressView progressView;
	SlidingMenu slidingMenu;
	/**
	 * Categories in the order of the list's groups. onChildClick reads it by the adapter's
	 * positions, so it must only change together with the adapter.
	 */
	private List<CategoryDao> listCategoryData = new ArrayList<CategoryDao>();
	private CategoryApi categoryApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catalog_category);
		// Without this the home item would not reach onOptionsItemSelected, where it toggles the
		// sliding menu.
		getSupportActionBar().setHomeButtonEnabled(true);

		slidingMenu = (SlidingMenu) findViewById(R.id.sliding_menu);
		MenuFragment menuFragment = new MenuFragment();
		menuFragment.setMenu(slidingMenu);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commit();

		progressView = (MyProgressView) findViewById(R.id.progressview);
		listCategory = (ExpandableListView) findViewById(R.id.list_category);
		listCategory.setOnChildClickListener(this);

		// categoryApiListener is a field initializer, so it is already set when onCreate runs,
		// even though it is declared further down.
		categoryApi = new CategoryApi(this, categoryApiListener);
		categoryApi.callApi();
		progressView.setRetryClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				categoryApi.callApi();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			slidingMenu.toggle();
			return true;
		case R.id.action_cart:
			CartActivity.startThisActivity(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	CategoryApi.ApiResultListener categoryApiListener = new CategoryApi.ApiResultListener() {

		@Override
		public void onApiResultOk(List<CategoryDao> listCategoryDao) {
			progressView.stopAndGone();
			// Replacing instead of appending keeps a second result, as after a retry, from
			// doubling the groups and shifting the indices that onChildClick uses.
			listCategoryData.clear();
			listCategoryData.addAll(listCategoryDao);

			// groups and children are parallel: children.get(i) holds the subcategories of group
			// i, and each row is a one-key map. For example, Wanita with Atasan and Gamis gives
			// groups [{name=Wanita}] and children [[{name=Atasan}, {name=Gamis}]].
			List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
			List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();
			for (CategoryDao category : listCategoryData) {
				groups.add(Collections.singletonMap("name", category.getCat1_name()));
				List<Map<String, String>> subs = new ArrayList<Map<String, String>>();
				for (CategoryDao.SubCategoryDao sub : category.getSub()) {
					subs.add(Collections.singletonMap("name", sub.getCat2_name()));
				}
				children.add(subs);
			}
			String[] from = new String[] { "name" };
			int[] to = new int[] { android.R.id.text1 };
			listCategory.setAdapter(new SimpleExpandableListAdapter(CatalogCategoryActivity.this, groups,
					android.R.layout.simple_expandable_list_item_1, from, to, children,
					android.R.layout.simple_list_item_1, from, to));
			// Every group opens at once so the subcategories show without a tap. With no
			// categories the loop does nothing.
			for (int i = 0; i < groups.size(); i++) {
				listCategory.expandGroup(i);
			}
		}

		@Override
		public void onApiResultError(String errorMessage) {
			progressView.stopAndError(errorMessage, true);
		}

		@Override
		public void onApiPreCall() {
			progressView.startProgress();
		}
	};

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// The positions come from the adapter built from listCategoryData, so the group and child
		// indices point directly at the category and its sub list.
		CategoryDao.SubCategoryDao sub = listCategoryData.get(groupPosition).getSub().get(childPosition);
		CatalogProductListActivity.startThisActivity(this, sub.getCat2_id(), sub.getCat2_name());
		return true;
	}
}
