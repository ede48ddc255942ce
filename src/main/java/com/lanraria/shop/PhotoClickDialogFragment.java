package com.lanraria.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;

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

	public PhotoClickDialogFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made again after a rotation or a restore, it has no product or photo to offer, so it goes.
		if (productData == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	private String saveBitmap() {
		// The file name joins the product name and both category names with spaces, e.g. "Shirt
		// Men Tops.jpg"; a slash, as in "3/4", becomes a dash, so that it names a file in the
		// folder. An existing file with that name is replaced.
		File filePhoto = new File(Utils.createFolders(), (productData
				.getProduct_name()
				+ " "
				+ productData.getCat1_name()
				+ " " + productData.getCat2_name() + ".jpg").replace('/', '-'));
		if (filePhoto.exists()) {
			filePhoto.delete();
		}

		try (FileOutputStream out = new FileOutputStream(filePhoto)) {
			// Writes a JPEG at quality 90. Returns the absolute path, or null if writing fails.
			bmpPhoto.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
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
						String filepath = saveBitmap();
						// Nothing was written, so there is nothing to show in the gallery or to share.
						if (filepath == null) {
							Utils.showToast(getActivity(), "Gagal menyimpan foto");
							return;
						}
						switch (which) {
						case 0:
							Utils.showToast(getActivity(), "Telah disimpan di Gallery");
							break;
						case 1:
							Intent share = new Intent(Intent.ACTION_SEND);
							share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							share.putExtra(Intent.EXTRA_STREAM,
									Uri.parse(filepath));
							share.setType("image/jpg");
							startActivity(share);
							break;
						}
						// Runs after either choice. The media scanner adds the new file, so the
						// gallery can find it.
						MediaScannerConnection.scanFile(getActivity().getApplicationContext(), new String[] { filepath }, null, null);
					}

				});
		return builder.create();
	}
}
