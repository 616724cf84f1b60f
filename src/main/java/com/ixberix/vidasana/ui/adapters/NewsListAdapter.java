package com.ixberix.vidasana.ui.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.entities.NewsEntry;
import com.ixberix.vidasana.utils.Utils;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Class that will be used to paint the List of news
 *
 */
public class NewsListAdapter extends BaseAdapter {
	/**
	 * Lists news entries with theme colors given as hex strings; all must parse with
	 * Color.parseColor.
	 */
	private List<NewsEntry>entries;
	private String priFCol, priBCol, secBCol;
	private boolean showImage;
	private BitmapDrawable dr;
	private Drawable imgBg;
	
	/**
	 * Constructor
	 * @param items
	 * 		The list of elements to paint in the list view
	 * @param priFontColor
	 * 		The hex code for the primary font color
	 * @param secFontColor
	 * 		The hex code for the secondary font color
	 * @param priBgColor
	 * 		The hex code for the primary background color
	 * @param secBgColor
	 * 		The hex code for the secondary background color
	 * @param showPic
	 * 		Boolean to indicate if the adapter has to show the associated image to each news item or not.
	 */
	public NewsListAdapter(List<NewsEntry>items, String priFontColor, String secFontColor, String priBgColor, String secBgColor, boolean showPic) {
		entries = items;
		priFCol = priFontColor;
		priBCol = priBgColor;
		secBCol = secBgColor;
		showImage = showPic;
		imgBg = new ColorDrawable(Color.parseColor(secBCol));
	}
	
	@Override
	public int getCount() {
		return entries == null ? 0 : entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries == null ? null : entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if(vi==null) {
			vi = View.inflate(parent.getContext(), R.layout.newslist_item, null);
			// The list background is set only when a new row is inflated, which always happens for
			// the first rows.
			parent.setBackgroundColor(Color.parseColor(priBCol));			
		}
		
		NewsEntry item = entries.get(position);
		TextView tmp = (TextView) vi.findViewById(R.id.news_title_label);
		tmp.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml4(item.getTitle())));
		tmp.setTextColor(Color.parseColor(priFCol));
		// The tinted arrow is built once and reused for every row; if it fails, rows show no arrow
		// and it is retried next time.
		if(dr==null) {
			try{
				Bitmap bmp= BitmapFactory.decodeResource(Utils.getResources(), R.drawable.icon_arrow);
				Bitmap bmpChanged=Utils.changeColor(bmp,Color.parseColor(priFCol));
				dr = new BitmapDrawable(Utils.getResources(), bmpChanged);
			}catch (Throwable t) {}
		}
		tmp.setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null);
		tmp.setTextAppearance(vi.getContext(), android.R.attr.textAppearanceSmall);
		
		ImageView img = (ImageView) vi.findViewById(R.id.news_thumb);
		// Reset to the default image first so recycled rows never show another entry's picture
		// while loading.
		img.setImageResource(R.drawable.img_default_news_icon);
		img.setBackgroundDrawable(imgBg);
		if(showImage) {
			Utils.fetchImage(item.getImageUrl(), img, true);
			img.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.GONE);
		}
		return vi;
	}

}
