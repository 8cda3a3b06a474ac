/*
 * Holds a gallery entry's title, image URL and JSONArray, set once by the constructor.
 */
package eton.school.NewZenith.DTOs;

import org.json.JSONArray;

public class GalleryDto {

	private JSONArray array;
	String imageUrl;
	String title;

	/**
	 * The parameter order puts title before imageUrl, the reverse of the field order.
	 */
	public GalleryDto(JSONArray array, String title, String imageUrl) {
		this.array = array;
		this.imageUrl = imageUrl;
		this.title = title;
	}

	public JSONArray getArray() {
		return array;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

}
