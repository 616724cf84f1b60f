package com.ixberix.vidasana.ui.adapters;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.entities.PaasModule;
import com.ixberix.vidasana.utils.Utils;

import java.util.List;

/**
 * List of the modules that do not fit in the tab bar (the More tab), in the given order: each row
 * shows the module's icon and menu text, the cart with its badge.
 */
public class TabBarAdapter extends BaseAdapter {

	private List<PaasModule> modules;
	private String textColor = null;

	public TabBarAdapter(List<PaasModule> modules) {
		this.modules = modules;
	}

	@Override
	public int getCount() {
		return modules == null ? 0 : modules.size();
	}

	@Override
	public Object getItem(int position) {
		return modules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(parent.getContext(), R.layout.more_item, null);
		ImageView icon = (ImageView) convertView.findViewById(R.id.more_item_icon);
		TextView text = (TextView) convertView.findViewById(R.id.more_item_text);
		TextView badge = (TextView) convertView.findViewById(R.id.menu_badge);
		PaasModule mod = modules.get(position);
		// A missing or unreadable icon asset leaves the row without an icon.
		icon.setImageBitmap(null);
		try {
			icon.setImageBitmap(BitmapFactory.decodeStream(parent.getContext().getAssets()
					.open(mod.getParam("menu_icon").getValue() + ".png")));
		} catch (Exception e) {
		}
		text.setText(mod.getParam("menu_text").getValue());
		if (textColor != null) {
			icon.setColorFilter(Color.parseColor(textColor));
			text.setTextColor(Color.parseColor(textColor));
		}
		if (badge != null) {
			Utils.updateMenuBadge(badge);
			boolean show = mod.getType().equalsIgnoreCase("cart") && Utils.getCart().size() > 0;
			badge.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		}
		return convertView;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}
}
