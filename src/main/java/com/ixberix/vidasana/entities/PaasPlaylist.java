/*
 * Loads a playlist tree from the cloud API and turns its JSON into playlist and content objects.
 * The id-only constructor sends a GET for the playlist with its contents. It parses the reply and
 * copies name, structure and contents from a temporary playlist built by extractFromJson.
 * extractFromJson walks the reply recursively: each entry of "contents" becomes a PaasContent with
 * its fields, and each entry of "playlists" becomes a nested PaasPlaylist. Both kinds go into the
 * same contents list, contents first.
 */
package com.ixberix.vidasana.entities;

import android.util.Log;

import com.ixberix.vidasana.utils.Pair;
import com.ixberix.vidasana.utils.net.CloudClient;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaasPlaylist extends AbsContent
{
	public static final int TYPE=0;
	
	private ArrayList<AbsContent> contents=new ArrayList();
	
	public PaasPlaylist(int id)
	{
		setServerid(id);
		setType(TYPE);
		ArrayList<Pair<String,Object>> params=new ArrayList();
		params.add(new Pair("level",1));
		params.add(new Pair("contents",1));
		params.add(new Pair("format","json"));
		CharArrayWriter result=new CharArrayWriter();
		try
		{
			params.add(new Pair("access_token",CloudClient.getAccessToken()));
			// The reply text lands in result; any failure here or in parsing is only printed,
			// leaving a playlist with just its id and type.
			boolean requestDone=CloudClient.makeRequest("GET", "playlists/"+getServerid(), params, result);
			Log.e("requestDone", "PaasPlaylist "+requestDone);
			JSONObject response=new JSONObject(result.toString());
			if(response.getString("status").equals("ok"))
			{
				// The payload sits under "playlists" as a single object; the contents list of r is
				// taken over by reference, not copied.
				PaasPlaylist r=extractFromJson(response.getJSONObject("playlists"));
				setName(r.getName());
				setTypeStructure(r.getTypeStructure());
				setContents(r.getContents());
			}
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public PaasPlaylist(int id,String name,String structure)
	{
		setServerid(id);
		this.name=name;
		this.typeStructure=structure;
		setType(TYPE);
	}
	public ArrayList<AbsContent> getContents()
	{
		return contents;
	}
	public void setContents(ArrayList<AbsContent> contents)
	{
		this.contents = contents;
	}
	
	public static PaasPlaylist extractFromJson(JSONObject object) throws JSONException
	{
		// Uses the three-argument constructor so building from JSON never issues a request; the
		// structure stays null.
		PaasPlaylist ret=new PaasPlaylist(object.getInt("id"),object.optString("name"),null);
		JSONArray items=object.optJSONArray("contents");
		if(items!=null)
		{
			for (int x=0;x<items.length();x++)
			{
				ArrayList<PaasContent.ContentField> contentFields=new ArrayList();
				PaasContent content=new PaasContent(items.getJSONObject(x).getInt("id"),items.getJSONObject(x).optString("name"),null);
				JSONArray fields=items.getJSONObject(x).optJSONArray("fields");
				if(fields!=null)
				{
					for(int j=0;j<fields.length();j++)
					{
						PaasContent.ContentField field=new PaasContent.ContentField();
					    field.setContentId(fields.getJSONObject(j).optInt("i"));
					    field.setName(fields.getJSONObject(j).optString("name"));
					    field.setValue(fields.getJSONObject(j).optString("value"));
					    contentFields.add(field);
					}
				}
				
				content.setFields(contentFields);
				ret.getContents().add(content);
			}
		}
		items=object.optJSONArray("playlists");

		if(items!=null)
		{
			for (int x=0;x<items.length();x++)
			{
				ret.getContents().add(extractFromJson(items.getJSONObject(x)));
			}
		}
		return ret;
	}
}
