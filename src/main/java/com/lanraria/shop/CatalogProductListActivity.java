/*
 * Shows the products of one category in a grid. They are fetched through ProductApi using the
 * category id from the intent. The API listener moves MyProgressView through its progress, done
 * and error states and replaces the list's contents in place. The retry button reissues the same
 * call. Tapping a cell opens the detail screen for the product at that position.
 */
package com.lanraria.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.lanraria.shop.apis.ProductApi;
import com.lanraria.shop.daos.ProductDao;
import com.lanraria.shop.views.MyProgressView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class CatalogProductListActivity extends SherlockActivity implements AdapterView.OnItemClickListener {

	ProductsAdapter mAdapter;
	GridView mGrid;
	MyProgressView progressView;
	private Context ctx = this;
	/**
	 * The adapter reads this list directly, so it is refilled in place instead of replaced.
	 */
	private List<ProductDao> listProductData = new ArrayList<ProductDao>();
	private int catId;
	private ProductApi productApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catalog_product_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		progressView = (MyProgressView) findViewById(R.id.progressview);
		mAdapter = new ProductsAdapter();
		mGrid = (GridView) findViewById(R.id.gridView);
		mGrid.setAdapter(mAdapter);
		mGrid.setOnItemClickListener(this);

		// If the extra is missing, the category id is 0.
		catId = getIntent().getIntExtra("catId", 0);
		setTitle(getIntent().getStringExtra("catName"));

		// productApiListener is a field initializer, so it is already assigned when onCreate
		// passes it here.
		productApi = new ProductApi(ctx, productApiListener);
		productApi.callApi(catId);
		
		progressView.setRetryClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The retry reuses the same catId; onApiPreCall restarts the progress display.
				productApi.callApi(catId);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_cart:
			CartActivity.startThisActivity(this);
			break;

		default:
			retVal = super.onOptionsItemSelected(item);
			break;

		}

		return retVal;
	}

	public static void startThisActivity(Context ctx, int subCatId, String subCatName) {
		Intent intent = new Intent(ctx, CatalogProductListActivity.class);
		intent.putExtra("catId", subCatId);
		intent.putExtra("catName", subCatName);
		ctx.startActivity(intent);
	}

	ProductApi.ApiResultListener productApiListener = new ProductApi.ApiResultListener() {

		@Override
		public void onApiResultOk(List<ProductDao> listProductDao) {
			progressView.stopAndGone();
			// Clearing first means a retry or repeat call replaces the earlier results instead of
			// adding to them.
			listProductData.clear();
			listProductData.addAll(listProductDao);
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onApiResultError(String errorMessage) {
			// The error message goes to the progress view, whose retry click listener was set in
			// onCreate.
			progressView.stopAndError(errorMessage, true);
		}

		@Override
		public void onApiPreCall() {
			progressView.startProgress();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Position indexes listProductData directly, in the same order the adapter shows it.
		CatalogProductDetailActivity.startThisActivity(this, listProductData.get(position));
	}

	public class ProductsAdapter extends BaseAdapter {
		@Override
		public final int getCount() {
			return listProductData.size();
		}

		@Override
		public final ProductDao getItem(int position) {
			return listProductData.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			// Recycled rows keep the values of their previous product, so every field is reset
			// below.
			if (convertView == null) {
				v = getLayoutInflater().inflate(R.layout.row_product, null);
			} else {
				v = convertView;
			}
			ImageView ivImage = (ImageView) v.findViewById(R.id.iv_image);
			TextView tvName = (TextView) v.findViewById(R.id.tv_name);
			TextView tvPrice = (TextView) v.findViewById(R.id.tv_price);
			TextView tvPriceReseller = (TextView) v.findViewById(R.id.tv_price_reseller);
			ProductDao item = getItem(position);

			// Each row gets an AQuery bound to its own view.
			AQuery aq = new AQuery(v);
			aq.id(ivImage).image(listProductData.get(position).getProduct_image());
			tvName.setText(item.getProduct_name());
			tvPrice.setText("Rp " + NumberFormat.getInstance().format(item.getProduct_price()));
			// With a reseller price of 0, the price keeps the name's colour and the reseller line
			// is hidden. Otherwise the regular price is greyed and the reseller price is shown.
			if (item.getProduct_price_reseller() == 0) {
				// A reused row may still have the grey of a product with a reseller price.
				tvPrice.setTextColor(tvName.getTextColors());
				tvPriceReseller.setVisibility(View.GONE);	
			} else {
				tvPrice.setTextColor(Color.parseColor("#C3C3C3"));
				// Visibility must be set back here, because a recycled row may have had this line
				// hidden.
				tvPriceReseller.setVisibility(View.VISIBLE);
				tvPriceReseller.setText("Rp " + NumberFormat.getInstance().format(item.getProduct_price_reseller()));
			}
			
			
			return v;
		}
	}

}
