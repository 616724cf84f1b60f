/*
 * Describes a physical store: contact data, address, opening hours and a map position. One
 * constructor maps named content fields onto the store, splitting a "location" field into latitude
 * and longitude. It then stores a JSON serialization in the base entity; another constructor
 * rebuilds a store from that serialization. serializeObject writes camel-case keys that differ
 * from the snake-case content field names, and toString returns that JSON freshly built from the
 * current fields.
 */
package com.ixberix.vidasana.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class Store extends PaasEntity 
{
	private String title;
	private String address;
	private String postalCode;
	private String businessHours;
	private String infos;
	private String tel;
	private String email;
	private float latitude;
	private float longitude;
	private String city;
	private String country;
	public static final String CLASS_NAME="Store";
	private static final long serialVersionUID = 1L;
		
	/**
	 * Builds an empty store with id -1 and no serialization to parse.
	 */
	public Store()
	{
		this(-1, CLASS_NAME, null);
	}
	
	public Store(PaasContent content)
	{
		// Chains with a null serialization so the parsing branch is skipped before the content
		// fields are applied.
		this(-1, CLASS_NAME, null);
		if(content.getFields()!=null)
		{
			for (PaasContent.ContentField field : content.getFields())
			{
				// Where content names differ from fields they map as business_hours to
				// businessHours, informations to infos and postal_code to postalCode; names
				// matching no branch are ignored.
				if(field.getName().equals("title"))
					title=field.getValue();
				else if(field.getName().equals("address"))
					address=field.getValue();
				else if(field.getName().equals("country"))
					setCountry(field.getValue());
				else if(field.getName().equals("city"))
					city=field.getValue();
				else if(field.getName().equals("business_hours"))
					businessHours=field.getValue();
				else if(field.getName().equals("email"))
					email=field.getValue();
				else if(field.getName().equals("informations"))
					infos=field.getValue();
				else if(field.getName().equals("location"))
				{
					// Expects "lat,lng"; for example "40.4,-3.7" gives latitude 40.4 and longitude
					// -3.7. A value without a comma or with a non-number leaves both at 0, as for a
					// store without a location.
					try
					{
						String[] tmp=field.getValue().split(",");
						latitude=Float.parseFloat(tmp[0]);
						longitude=Float.parseFloat(tmp[1]);
					}
					catch (ArrayIndexOutOfBoundsException | NumberFormatException e)
					{
						latitude=longitude=0;
					}
				}
				else if(field.getName().equals("tel"))
					tel=field.getValue();
				else if(field.getName().equals("postal_code"))
					postalCode=field.getValue();
			}
		}
		// Stored once after all fields are set; later setter calls leave this stored text
		// unchanged.
		setObjectSerialization(serializeObject());
	}
	
	public Store(int objectId,String className, String objectSerialization)
	{
		super(objectId,className, objectSerialization);
		// A null serialization leaves every field at its default.
		if(objectSerialization!=null)
		{
			try 
			{
				JSONObject rep=new JSONObject(objectSerialization);
				title=rep.optString("title");
				address=rep.optString("address");
				postalCode=rep.optString("postalCode");
				businessHours=rep.optString("businessHours");
				infos=rep.optString("infos");
				tel=rep.optString("tel");
				email=rep.optString("email");
				city=rep.optString("city");
				country=rep.optString("country");
				// Coordinates are read as strings and parsed back to float, since serializeObject
				// writes them as JSON numbers.
				latitude=Float.parseFloat(rep.optString("latitude"));
				longitude=Float.parseFloat(rep.optString("longitude"));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getPostalCode() {
		return postalCode;
	}


	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}


	public String getBusinessHours()
	{
		return businessHours;
	}

	public void setBusinessHours(String businessHours)
	{
		this.businessHours = businessHours;
	}

	public String getInfos()
	{
		return infos;
	}

	public void setInfos(String infos)
	{
		this.infos = infos;
	}

	public String getTel()
	{
		return tel;
	}

	public void setTel(String tel)
	{
		this.tel = tel;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public float getLatitude()
	{
		return latitude;
	}

	public void setLatitude(float latitude)
	{
		this.latitude = latitude;
	}

	public float getLongitude()
	{
		return longitude;
	}

	public void setLongitude(float longitude)
	{
		this.longitude = longitude;
	}
	
	public String getCity() 
	{
		return city;
	}

	public void setCity(String city) 
	{
		this.city = city;
	}

	public String getCountry() 
	{
		return country;
	}

	public void setCountry(String country) 
	{
		this.country = country;
	}

	private String serializeObject()
	{
		JSONObject ret=new JSONObject();
		
		try 
		{
			ret.put("title",title);
			ret.put("address",address);
			ret.put("postalCode",postalCode);
			ret.put("businessHours",businessHours );
			ret.put("infos",infos);
			ret.put("tel",tel);
			ret.put("email",email);
			ret.put("city", city);
			ret.put("country", country);
			// The floats are stored as JSON numbers, widened to double by the put call.
			ret.put("longitude",longitude);
			ret.put("latitude",latitude);
		}
		catch (JSONException e)
		{}
		return ret.toString();
	}
	
	@Override
	public String toString()
	{
		// Rebuilt on each call from the current fields, so it can differ from the serialization
		// stored at construction.
		return serializeObject();
	}
	
}
