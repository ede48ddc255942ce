package com.lanraria.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.lanraria.shop.daos.ProductDao;
import com.lanraria.shop.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Dialog that offers to save a product photo to storage or to share it.
 */
public class PhotoClickDialogFragment extends SherlockDialogFragment {
	ProductDao productData;
	Bitmap bmpPhoto;

	public PhotoClickDialogFragment(ProductDao productData, Bitmap bmpPhoto) {
		this.productData = productData;
		this.bmpPhoto = bmpPhoto;
	}

	private String saveBitmap() {
		// The file name joins the product name and both category names with spaces, e.g. "Shirt
		// Men Tops.jpg". An existing file with that name is replaced.
		File filePhoto = new File(Utils.createFolders(), productData
				.getProduct_name()
				+ " "
				+ productData.getCat1_name()
				+ " " + productData.getCat2_name() + ".jpg");
		if (filePhoto.exists()) {
			filePhoto.delete();
		}

		try {
			FileOutputStream out = new FileOutputStream(filePhoto);
			// Writes a JPEG at quality 90. Returns the absolute path, or null if writing fails.
			bmpPhoto.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			return filePhoto.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(productData.getProduct_name()).setItems(
				new String[] { "Simpan ke Gallery", "Share" },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							saveBitmap();
							Utils.showToast(getActivity(), "Telah disimpan di Gallery");
							break;
						case 1:
							String filepath = saveBitmap();

							Intent share = new Intent(Intent.ACTION_SEND);
							share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							share.putExtra(Intent.EXTRA_STREAM,
									Uri.parse(filepath));
							share.setType("image/jpg");
							startActivity(share);
							break;
						}
						// Runs after either choice. Broadcasting media-mounted for external
						// storage prompts a media rescan so the new file can be found.
						getActivity().sendBroadcast(
								new Intent(
										Intent.ACTION_MEDIA_MOUNTED,
										Uri.parse("file://"
												+ Environment
														.getExternalStorageDirectory())));
					}

				});
		return builder.create();
	}
}
