/*
 * Holds a shop product with name, description, image, price, quantity and selectable properties,
 * plus a JSON serialization of them kept by the base entity. One constructor maps named content
 * fields onto the product and then stores its serialization. Another rebuilds the product from
 * such a serialization, reading the same keys serializeObject writes. ProductProperty carries a
 * property's name, its allowed values and the chosen one; its toString gives the JSON object form
 * used inside that serialization.
 */
package com.ixberix.vidasana.entities;

import android.util.Log;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product extends PaasEntity
{
	private static final long serialVersionUID = -1602390080291315138L;
	public static final String CLASS_NAME="Product";	

	private String name;
	private String description;
	private String imageUrl;
	private String price;
	private int quantity;
	private ArrayList<ProductProperty> properties=new ArrayList<Product.ProductProperty>();


	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getDescription()
	{
		return description;
	}
	public void setDescription(String description)
	{
		this.description = description;
	}
	public String getImageUrl()
	{
		return imageUrl;
	}
	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}
	public ArrayList<ProductProperty> getProperties()
	{
		return properties;
	}
	public void setProperties(ArrayList<ProductProperty> properties)
	{
		this.properties = properties;
	}
	// Returns a blank when the stored price is not a number
	public String getPrice()
	{
		String p=" ";
		try{
			// A comma decimal is accepted, so "3,50" passes the check and is returned unchanged; a
			// null price also ends here with a blank.
			Double.parseDouble(price.replace(",", "."));
			p=price;
		}catch(Throwable e){}
		return p;
	}
	public void setPrice(String price)
	{
		this.price = price;
	}
	public int getQuantity()
	{
		return quantity;
	}
	public void setQuantity(int quantity)
	{
		this.quantity = quantity;
	}
	public Product()
	{
		// An id of -1 and no serialization give an empty product whose fields stay at their
		// defaults.
		this(-1, CLASS_NAME, null);
	}

	public Product(PaasContent content)
	{
		this();
		if(content.getFields()!=null)
		{
			for (PaasContent.ContentField field : content.getFields())
			{
				if(field.getName().equals("title"))
					name=field.getValue();
				else if(field.getName().equals("description"))
					description=StringEscapeUtils.unescapeHtml4(field.getValue());
				else if(field.getName().equals("icon"))
					imageUrl=field.getValue();
				else if(field.getName().equals("price"))
				{
					price=field.getValue();
					quantity=0;
				}
				else 
				{
					// Any other field becomes a property with comma-separated choices: "S,M,L"
					// gives three values and no selection, and "Red" gives one value that is
					// preselected. An empty value splits to a single empty string and is skipped.
					String[] vals= field.getValue().split(",");
					
					if(vals.length>0&&!vals[0].equals(""))
					{
						ProductProperty property=new ProductProperty(field.getName(), null, vals);
						if(property.getValues().length==1)
							property.setSelectedValue(property.getValues()[0]);
						properties.add(property);
					}
				}
			}
		}
		// Serialization is taken after all fields are filled; the setters of this class do not
		// refresh it.
		setObjectSerialization(serializeObject());
	}

	public Product(int id,String className,String objectSerialization)
	{
		super(id,className,objectSerialization);

		if(objectSerialization!=null)
		{
			try
			{
				JSONObject rep=new JSONObject(objectSerialization);
				name=rep.optString("name");
				description=rep.optString("description");
				price=rep.optString("price");
	            Log.e("price",price);
				imageUrl=rep.optString("imageUrl");
				quantity=rep.optInt("quantity");
				// A missing "properties" key throws and is caught, so the scalar fields read above
				// stay set but no properties are added.
				JSONArray props=rep.getJSONArray("properties");
				for (int i = 0; i < props.length(); i++)
				{
					properties.add(new ProductProperty(props.getJSONObject(i)));
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	private String serializeObject()
	{
		JSONObject ret=new JSONObject();

		try
		{
			ret.put("name",name);
			ret.put("description",description);
			ret.put("imageUrl",imageUrl);
			ret.put("price", price);
			ret.put("quantity", quantity);
			JSONArray vals=new JSONArray();
			for (ProductProperty p:properties)
				vals.put(new JSONObject(p.toString()));
			ret.put("properties",vals);

		}
		catch (JSONException e)
		{}
		return ret.toString();
	}


	/**
	 * Property with its list of allowed values and the one picked, convertible to and from a JSON
	 * object with keys name, selectedValue and values.
	 */
	public static class ProductProperty
	{
		private String name;
		private String selectedValue;
		private String[] values;

		public ProductProperty(JSONObject s)
		{
			name=s.optString("name");
			JSONArray vals=s.optJSONArray("values");
			// Without a "values" array both values and selectedValue stay null.
			if(vals!=null)
			{
				values=new String[vals.length()];
				selectedValue=s.optString("selectedValue");
				for (int i=0;i<vals.length();i++)
				{
					values[i]=vals.optString(i);
				}
			}
		}
		public ProductProperty(String name,String selectedValue,String[] values)
		{
			this.name=name;
			this.selectedValue=selectedValue;
			this.values=values;
		}
		public ProductProperty()
		{
		}
		public String getName()
		{
			return name;
		}
		public void setName(String name)
		{
			this.name = name;
		}
		public String getSelectedValue()
		{
			return selectedValue;
		}
		public void setSelectedValue(String selectedValue)
		{
			this.selectedValue = selectedValue;
		}
		public String[] getValues()
		{
			return values;
		}
		public void setValues(String[] values)
		{
			this.values = values;
		}
		@Override
		public String toString()
		{
			JSONObject ret=new JSONObject();
			try
			{
				ret.put("name",name);
				// With org.json, putting a null value removes the key, so an unselected property
				// is written without selectedValue and reads back as an empty string.
				ret.put("selectedValue",selectedValue);
				JSONArray vals=new JSONArray();
				for(String s:values)
					vals.put(s);
				ret.put("values",vals);
			}
			catch (JSONException e){}
			return ret.toString();
		}

	}
}
