/*
 * Side-menu panel that shows either a login button or the logged-in group depending on login
 * state, and a reseller entry depending on the stored role. onCreateView wires every button to
 * onClick, onResume refreshes their visibility, and onClick starts the chosen activity or runs
 * logout. The host must hand over the sliding menu through setMenu, since confirming logout
 * toggles it.
 */
package com.lanraria.shop;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanraria.shop.utils.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MenuFragment extends SherlockFragment implements View.OnClickListener {
	ViewGroup layoutLoggedIn;
	Button btnLogin, btnReseller;
	SlidingMenu menu;

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on every resume, so coming back from the login screen shows the new state
		// without rebuilding the view.
		updateMenu(Utils.isLoggedIn(getActivity()));
	}

	private void updateMenu(boolean isLoggedIn) {
		// The login button and the logged-in group are always opposite: exactly one of them is
		// visible.
		if (isLoggedIn) {
			btnLogin.setVisibility(View.GONE);
			layoutLoggedIn.setVisibility(View.VISIBLE);
		} else {
			btnLogin.setVisibility(View.VISIBLE);
			layoutLoggedIn.setVisibility(View.GONE);
		}
		String myRole = Utils.getPrefValue(getActivity(), "my_role");
		// A missing role counts as "general"; any other stored value hides the reseller button.
		if (myRole == null || myRole.equals("general")) {
			btnReseller.setVisibility(View.VISIBLE);
		} else {
			btnReseller.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_menu, null);
		layoutLoggedIn = (ViewGroup) v.findViewById(R.id.layout_menu_loggedin);

		btnLogin = (Button) v.findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		v.findViewById(R.id.btn_my_order).setOnClickListener(this);
		v.findViewById(R.id.btn_logout).setOnClickListener(this);
		v.findViewById(R.id.btn_contact).setOnClickListener(this);
		btnReseller = (Button) v.findViewById(R.id.btn_reseller);
		btnReseller.setOnClickListener(this);

		return v;
	}

	public void setMenu(SlidingMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reseller:
			ResellerActivity.startThisActivity(getActivity());
			break;
		case R.id.btn_contact:
			ContactActivity.startThisActivity(getActivity());
			break;
		case R.id.btn_login:
			LoginActivity.startThisActivity(getActivity());
			break;
		case R.id.btn_my_order:
			OrderListActivity.startThisActivity(getActivity());
			break;
		case R.id.btn_logout:
			Utils.showConfirmDialog(getActivity(), null,
					"Are you sure you want to logout?", "Logout",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Utils.logout(getActivity());
							// The menu is redrawn here directly, since closing a dialog doesn't
							// resume the fragment; the sliding menu is then toggled, which needs
							// setMenu to have run.
							updateMenu(false);
							menu.toggle();
						}
					});
			break;
		}
	}
}
