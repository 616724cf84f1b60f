/*
 * Holds one news item and keeps it as a JSON string in the PaasEntity base. The (id, className,
 * serialization) constructor parses a stored JSON string back into fields. The PaasContent
 * constructor picks values out of named content fields and then stores serializeObject's JSON
 * through setObjectSerialization. Both sides use the same keys, so what serializeObject writes,
 * the parsing constructor reads back.
 */
package com.ixberix.vidasana.entities;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsEntry extends PaasEntity {
	
	private static final long serialVersionUID = -7081273295595418856L;
	public static final String CLASS_NAME = "NewsEntry";
	/**
	 * VIDEO is set for video links ending in mp4 or 3gp; STREAMING is set for any other video
	 * link.
	 */
	public static enum RSSMedia { VIDEO, STREAMING }
	private String title;
	private String description;
	private String story;
	private String url;
	private String imageUrl;
	private String videoUrl;
	private String audioUrl;
	private String mediaMime;
	private String thumbUrl;
	private boolean isFeatured;
	private RSSMedia mediaType;
	
	public NewsEntry(int id, String className, String serialization) {
		super(id, className, serialization);
		// A null serialization leaves every field at its default, which is the path the
		// no-argument constructor takes.
		if ( serialization != null ) {
			JSONObject rep;
			try {
				rep = new JSONObject( serialization );
				// optString gives an empty string for a missing key, so a field that was null when
				// serialized comes back empty, not null.
				this.title = rep.optString("title");
				this.description = rep.optString("description");
				this.story = rep.optString("story");
				this.url = rep.optString("url");
				this.imageUrl = rep.optString("imageUrl");
				this.videoUrl = rep.optString("videoUrl");
				this.audioUrl = rep.optString("audioUrl");
				this.mediaMime = rep.optString("mediaMime");
				this.isFeatured = rep.optBoolean("isFeatured", false);
				// a null media type is not serialized, so the key may be absent
				String media = rep.optString("mediaType");
				if (!media.isEmpty()) {
					// A name that matches no RSSMedia constant makes valueOf throw
					// IllegalArgumentException, which the JSONException handler does not catch.
					this.mediaType = RSSMedia.valueOf(media);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public NewsEntry() {
		// Passes id -1, CLASS_NAME and no serialization, so every field starts at its default.
		this(-1, CLASS_NAME, null);
	}
	
	public NewsEntry(PaasContent content) {
		this();
		// A null field list leaves all fields unset, and the empty entry is still serialized
		// below. When two fields share a name, the later one overwrites the earlier.
		if (content.getFields() != null) {
			for (PaasContent.ContentField field : content.getFields()) {
				if (field.getName().equals("title")) {
					this.title = field.getValue();
				} else if (field.getName().equals("desc")) {
					// Decodes HTML entities, for example "&amp;" becomes "&".
					this.description = StringEscapeUtils.unescapeHtml4(field.getValue());
				} else if (field.getName().equals("story")) {
					this.story = StringEscapeUtils.unescapeHtml4(field.getValue());
				} else if (field.getName().equals("public_url")) {
					this.url = field.getValue();
				} else if (field.getName().equals("image") && field.getValue() != null) {
					this.imageUrl = field.getValue();
				} else if (field.getName().equals("audio") && field.getValue() != null) {
					this.audioUrl = field.getValue();
				} else if (field.getName().equals("is_featured") && field.getValue() != null) {
					// Only the exact value "1" marks the entry featured; "true" or "0" leave it
					// false.
					this.isFeatured = field.getValue().equals("1");
				} else if (field.getName().equals("video") && field.getValue() != null) {
					this.videoUrl = field.getValue();
					this.mediaMime = "video/*";
					if (videoUrl.toLowerCase().endsWith("mp4") || videoUrl.toLowerCase().endsWith("3gp")) {
						this.mediaType = RSSMedia.VIDEO;
					} else {
						this.mediaType = RSSMedia.STREAMING;
					}
				}
			}
		}
		// Runs after the loop, so the stored JSON holds the values the loop chose.
		setObjectSerialization(serializeObject());
	}
	
	private String serializeObject() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("title", this.title);
			ret.put("description", this.description);
			ret.put("story", this.story);
			ret.put("url", this.url);
			ret.put("imageUrl", this.imageUrl);
			ret.put("videoUrl", this.videoUrl);
			ret.put("audioUrl", this.audioUrl);
			ret.put("mediaMime", this.mediaMime);
			ret.put("isFeatured", this.isFeatured);
			// JSONObject.put with a null value removes the key, so null fields and a null media
			// type are left out. A set enum is written as its name, which valueOf reads back.
			ret.put("mediaType", this.mediaType);
		} catch (JSONException e) {
		}
		return ret.toString();
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStory() {
		return story;
	}
	
	public void setStory(String story) {
		this.story = story;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public RSSMedia getMediaType() {
		return mediaType;
	}

	public void setMediaType(RSSMedia mediaType) {
		this.mediaType = mediaType;
	}

	public String getMediaMime() {
		return mediaMime;
	}

	public void setMediaMime(String mediaMime) {
		this.mediaMime = mediaMime;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	
	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	
	public boolean isFeatured() {
		return isFeatured;
	}

	public void setFeatured(boolean isFeatured) {
		this.isFeatured = isFeatured;
	}

	@Override
	public String toString() {
		// Builds the JSON fresh from the current fields, so it reflects setter calls made after
		// construction.
		return serializeObject();
	}
}
