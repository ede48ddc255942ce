/*
 * Opens the product detail screen for a fixed three-variant product, started from the catalog the
 * same way the app does it. It checks variant choice, adding to the cart, and saving and sharing
 * the photo. The screen is built through an ActivityController so the photo test can recreate it.
 */
package com.lanraria.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.AQuery;
import com.lanraria.shop.daos.ProductDao;
import com.lanraria.shop.db.CartDb;
import com.lanraria.shop.utils.Utils;
import com.google.gson.Gson;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

public class CatalogProductDetailActivityTest extends ShopTestCase {
	private static final String IMAGE = "http://api.shop.example/images/101.png";

	private ActivityController<CatalogProductDetailActivity> open(String name) {
		// Gson reads this lenient JSON with unquoted names and single quotes; variant L has no
		// stock.
		ProductDao product = new Gson().fromJson("{product_id:101,cat1_name:'Wanita',cat2_id:11,cat2_name:'Atasan',"
				+ "product_name:'" + name + "',product_image:'" + IMAGE + "',product_price:85000,product_price_reseller:0,"
				+ "product_description:'Blus',attrs:[{attr_id:1011,attr_value:'M',stock:5},"
				+ "{attr_id:1012,attr_value:'L',stock:0},{attr_id:1013,attr_value:'XL',stock:2}]}", ProductDao.class);
		CatalogCategoryActivity from = start(CatalogCategoryActivity.class, null);
		CatalogProductDetailActivity.startThisActivity(from, product);
		// The intent the catalog sent is replayed into a controller, so the test keeps control of
		// the screen's life cycle.
		return Robolectric.buildActivity(CatalogProductDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup();
	}

	@Test
	public void offersInStockOptionsAndAddsChosenOneToCart() {
		CatalogProductDetailActivity activity = open("Blus Melati").get();
		RadioGroup options = (RadioGroup) activity.findViewById(R.id.rg_attr);
		// L has stock 0, so only M and XL are offered.
		assertEquals(2, options.getChildCount());
		assertEquals("M", ((RadioButton) options.getChildAt(0)).getText());
		assertEquals("XL", ((RadioButton) options.getChildAt(1)).getText());

		activity.findViewById(R.id.btn_cart).performClick();
		// Without a choice, only a toast shows and the cart stays empty.
		assertEquals(activity.getString(R.string.txt_please_select_option), ShadowToast.getTextOfLatestToast());
		assertEquals(0, CartDb.getInstance(context).getTotalCart());

		// check takes a view id, so each option's id is its attr_id.
		options.check(1013);
		activity.findViewById(R.id.btn_cart).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("Blus Melati Wanita Atasan " + activity.getString(R.string.product_added_cart)));
		assertEquals(1, CartDb.getInstance(context).getQtyByAttrId(1013));
		activity.findViewById(R.id.btn_cart).performClick();
		assertEquals(2, CartDb.getInstance(context).getQtyByAttrId(1013));
		// Two XL at 85000 each gives 170000.
		assertEquals(170000, CartDb.getInstance(context).getTotalCart());
		// More of a variant that is in the cart adds its quantity.
		CartDb.getInstance(context).insertItem(101, "Blus Melati Wanita Atasan", IMAGE, 1013, "XL", 85000, 3);
		// 2 + 3 = 5.
		assertEquals(5, CartDb.getInstance(context).getQtyByAttrId(1013));
	}

	@Test
	public void photoDialogSavesAndSharesThePhoto() throws Exception {
		ActivityController<CatalogProductDetailActivity> controller = open("Blus 3/4");
		CatalogProductDetailActivity activity = controller.get();
		AQuery aq = new AQuery(activity);
		// Waits for AQuery to cache the image before the photo dialog is opened.
		until(() -> aq.getCachedImage(IMAGE) != null);
		// The slash in "Blus 3/4" becomes a dash in the file name, followed by the category names.
		File photo = new File(Utils.createFolders(), "Blus 3-4 Wanita Atasan.jpg");

		activity.findViewById(R.id.iv_image).performClick();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Item 0 saves: the file is written, a toast confirms it, and the media scanner is given
		// its path.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(photo.length() > 0);
		assertEquals("Telah disimpan di Gallery", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.singleton(photo.getAbsolutePath()), ShadowMediaScannerConnection.getSavedPaths());

		// Deleted so that sharing, item 1, has to write the photo again.
		photo.delete();
		activity.findViewById(R.id.iv_image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The stream extra is a Uri parsed from the plain file path.
		assertEquals(Uri.parse(photo.getAbsolutePath()), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(photo.length() > 0);

		// Where the photo can't be written, nothing is shared and the user is told.
		photo.delete();
		// A plain file takes the folder's place, so the photo cannot be written.
		photo.getParentFile().delete();
		assertTrue(photo.getParentFile().createNewFile());
		activity.findViewById(R.id.iv_image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Gagal menyimpan foto", ShadowToast.getTextOfLatestToast());

		// Made again while the dialog shows, as after a rotation, the screen comes back without it.
		activity.findViewById(R.id.iv_image).performClick();
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// No dialog fragment under this tag is restored.
		assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("NoticeDialogFragment"));
	}
}
