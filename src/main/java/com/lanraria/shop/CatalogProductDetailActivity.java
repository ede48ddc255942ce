/*
 * Shows one product passed as JSON in the "product" extra: its title, price, optional reseller
 * price, HTML description, image and one radio button per in-stock attribute. Add-to-cart stores
 * quantity 1 of the checked attribute in CartDb. The stored price is the reseller price when the
 * product has one and the regular price otherwise. A dialog then offers to stay or open the cart.
 * Tapping the image opens a photo dialog, but only once the bitmap is in AQuery's cache.
 */
package com.lanraria.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.lanraria.shop.daos.ProductDao;
import com.lanraria.shop.db.CartDb;
import com.lanraria.shop.utils.Utils;
import com.google.gson.Gson;

import java.text.NumberFormat;

public class CatalogProductDetailActivity extends SherlockFragmentActivity implements View.OnClickListener {

	ProductDao productData;
	private TextView tvName;
	private TextView tvPrice;
	private TextView tvPriceReseller;
	private TextView tvDescription;
	private ImageView ivImage;
	private RadioGroup rgAttr;
	/**
	 * The listener classes below use this, because inside them this would mean the listener rather
	 * than the activity.
	 */
	private Context ctx = this;
	boolean mBound = false;
	Bitmap bmpPhoto = null;
	CartDb cartDb;
	private AQuery aq;
	/**
	 * True when the product has a positive reseller price. It decides both whether that price is
	 * shown and which price goes into the cart.
	 */
	boolean isReseller = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catalog_product_detail);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		tvName = (TextView) findViewById(R.id.tv_name);
		tvDescription = (TextView) findViewById(R.id.tv_description);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvPriceReseller = (TextView) findViewById(R.id.tv_price_reseller);
		rgAttr = (RadioGroup) findViewById(R.id.rg_attr);
		ivImage = (ImageView) findViewById(R.id.iv_image);
		ivImage.setOnClickListener(this);
		findViewById(R.id.btn_cart).setOnClickListener(this);
		cartDb = CartDb.getInstance(this);
		aq = new AQuery(this);

		// Reads back the JSON that startThisActivity wrote, so the activity must be started with
		// the "product" extra.
		productData = new Gson().fromJson(getIntent().getStringExtra("product"), ProductDao.class);

		// The product name and both category names are joined with spaces. The same text, read
		// back through getTitle, becomes the cart's product name.
		String name = productData.getProduct_name() + " " + productData.getCat1_name() + " " + productData.getCat2_name();
		setTitle(name);
		tvName.setText(name);

		tvPrice.setText(getString(R.string.product_price) + " Rp " + NumberFormat.getInstance().format(productData.getProduct_price()));
		
		// A reseller price of 0 hides the reseller line; a price of 50000 shows it.
		isReseller = productData.getProduct_price_reseller() > 0;
		if (isReseller) {
			tvPriceReseller.setText(getString(R.string.product_reseller) + " Rp " + NumberFormat.getInstance().format(productData.getProduct_price_reseller()));	
		} else {
			tvPriceReseller.setVisibility(View.GONE);
		}
		

		tvDescription.setText(Html.fromHtml(productData.getProduct_description()));
		// Memory and file caching are enabled, which lets onClick fetch this bitmap later with
		// getCachedImage.
		aq.id(ivImage).image(productData.getProduct_image(), true, true, 0, 0, null, -1);

		for (int i = 0; i < productData.getAttrs().size(); i++) {
			ProductDao.ProductAttrDao attr = productData.getAttrs().get(i);
			// Attributes with no stock get no button and cannot be chosen. Each button's id is the
			// attr_id and its tag is the value; both are read back when adding to the cart.
			if (attr.getStock() > 0) {
				RadioButton radioButton = new RadioButton(this);
				radioButton.setText(attr.getAttr_value());
				radioButton.setId(attr.getAttr_id());
				radioButton.setTag(attr.getAttr_value());
				rgAttr.addView(radioButton);
			}

		}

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

	/**
	 * Serializes the whole product into the "product" extra that onCreate deserializes.
	 */
	public static void startThisActivity(Context ctx, ProductDao productDao) {
		Intent intent = new Intent(ctx, CatalogProductDetailActivity.class);
		Gson gson = new Gson();
		String json = gson.toJson(productDao);
		intent.putExtra("product", json);
		ctx.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_image:

			// Only a bitmap already in AQuery's cache is shown, so a tap before the image has
			// loaded does nothing.
			Bitmap bmpPhoto = aq.getCachedImage(productData.getProduct_image());
			if (bmpPhoto != null) {
				PhotoClickDialogFragment dialog = new PhotoClickDialogFragment(productData, bmpPhoto);
				dialog.show(getSupportFragmentManager(), "NoticeDialogFragment");
			}
			break;
		case R.id.btn_cart:
			// With nothing checked, the id is -1, findViewById returns null, and the toast branch
			// runs.
			RadioButton rbChecked = ((RadioButton) rgAttr.findViewById(rgAttr.getCheckedRadioButtonId()));
			if (rbChecked != null) {
				int price = 0;
				if (isReseller) {
					price = productData.getProduct_price_reseller();
				} else {
					price = productData.getProduct_price();
				}
				// Stores the product id, the title, the image URL, the checked attr_id, the
				// attribute value from the tag, the chosen price and a quantity of 1.
				cartDb.insertItem(productData.getProduct_id(), getTitle() + "", productData.getProduct_image(), rgAttr.getCheckedRadioButtonId(), rbChecked.getTag().toString(), price, 1);
				showCartDialog(getTitle() + "");
			} else {
				Utils.showToast(ctx, getString(R.string.txt_please_select_option));
			}

			break;

		}

	}

	/**
	 * The negative button only closes the dialog. The positive button opens the cart on top of
	 * this screen, so Back returns here.
	 */
	private void showCartDialog(String productName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(productName + " " + getString(R.string.product_added_cart));
		builder.setNegativeButton(R.string.product_continue_shipping, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.setPositiveButton(R.string.product_open_cart, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				CartActivity.startThisActivity(ctx);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
