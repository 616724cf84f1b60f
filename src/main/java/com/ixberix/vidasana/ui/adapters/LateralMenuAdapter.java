/*
 * Renders side-menu rows from a copy of the given modules, each with an icon read from the app's
 * assets, a label and a badge. The icon asset name is the module's "menu_icon" parameter plus
 * ".png", and the label is its "menu_text" parameter. Rows keep a view holder in their tag, and
 * the holder of the most recently bound row is also kept in a field that getBadge and
 * visibilityBadge act on. The badge is visible only for a module of type "cart" while the cart is
 * not empty.
 */
package com.ixberix.vidasana.ui.adapters;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.entities.PaasModule;
import com.ixberix.vidasana.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Class to define de ListAdapter of the lateral menu
 * 
 */
public class LateralMenuAdapter extends BaseAdapter {
	/**
	 * Filled by copying, so later changes to the caller's list do not change the rows.
	 */
	private ArrayList<PaasModule> modules;
	private int cartTabIndex=-1;
	private String textColor=null;
	/**
	 * Holder of the row bound last; it stays null until the first getView, and getBadge and
	 * visibilityBadge throw until then.
	 */
	MenuViewHolder menuViewHolder; 
	/**
	 * Constructor. Copies the given modules into the list to paint
	 * @param mods
	 */
	public LateralMenuAdapter(List<PaasModule> mods) {
		modules = new ArrayList<>();
		// A null list gives an empty menu.
		if (mods != null) {
			for (PaasModule mod : mods) {
				modules.add(mod);
			}
		}
	}
	
	@Override
	public int getCount() {
		return modules.size();
	}

	@Override
	public Object getItem(int position) {
		return modules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Caches the child views in the tag on first inflation, so a recycled row skips
		// findViewById.
		if(convertView == null){
			convertView = View.inflate(parent.getContext(), R.layout.more_item, null);
			menuViewHolder = new MenuViewHolder();
			menuViewHolder.iconMenu = (ImageView) convertView.findViewById(R.id.more_item_icon);
			menuViewHolder.txMenu = (TextView) convertView.findViewById(R.id.more_item_text);
			menuViewHolder.txBadge = (TextView) convertView.findViewById(R.id.menu_badge);
			convertView.setTag(menuViewHolder);
		}else{
			menuViewHolder = (MenuViewHolder) convertView.getTag();
		}
		// Tags the badge with its row position; the cart branch below logs it.
		menuViewHolder.txBadge.setTag(new Integer(pos));
		PaasModule mod = (PaasModule) getItem(pos);
		if(textColor!=null) menuViewHolder.iconMenu.setColorFilter(Color.parseColor(textColor));
		try{		
			// For example, a menu_icon of "home" opens the asset "home.png".
			String resName = modules.get(pos).getParam("menu_icon").getValue().toString() + ".png";
			Log.v("ICON MENU", "" + resName);
			InputStream is = parent.getContext().getAssets().open(resName);
			Bitmap dr= BitmapFactory.decodeStream(is);
			is.close();
			menuViewHolder.iconMenu.setImageBitmap(dr);
			
			
		}catch (Throwable t) {}
		// Unlike the icon, this is outside the try, so the module must have a "menu_text"
		// parameter.
		menuViewHolder.txMenu.setText(modules.get(pos).getParam("menu_text").getValue().toString());	
		
		if(textColor!=null) menuViewHolder.txMenu.setTextColor(Color.parseColor(textColor));
		// The visibility set below applies after this call, whatever it did to the badge.
		Utils.updateMenuBadge(menuViewHolder.txBadge);
		// se muestra el badge según el tipo de módulo
		if (mod.getType().equalsIgnoreCase("cart")){
			Log.d("index cart",""+menuViewHolder.txBadge.getTag());
		  // INVISIBLE keeps the badge's space in the row, unlike the GONE used by visibilityBadge.
		  if (Utils.getCart().size()>0) 
				menuViewHolder.txBadge.setVisibility(View.VISIBLE);
		  else
			    menuViewHolder.txBadge.setVisibility(View.INVISIBLE);
		}else{
			menuViewHolder.txBadge.setVisibility(View.INVISIBLE);			
		}
			
		return convertView;
	}

	

	/**
	 * Getter for the current textColor
	 * @return 
	 * 		The hex code of the current text color
	 */
	public String getTextColor() {
		return textColor;
	}
	
	/**
	 * Setter for the textColor
	 */
	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	/**
	 * Returns the stored index of the cart module (never updated, stays -1)
	 * @return 
	 * 		the stored cartTab index
	 */
	public int getCartTabIndex() {
		return cartTabIndex;
	}
	
	public TextView getBadge() {	
		return menuViewHolder.txBadge;
	}
	
	public void visibilityBadge() {	
		// Affects only the badge of the row bound last.
		menuViewHolder.txBadge.setVisibility(View.GONE);
	}
	
	static class MenuViewHolder {
		public ImageView iconMenu;
		public TextView txMenu;
		public TextView txBadge;
	}
	
}
