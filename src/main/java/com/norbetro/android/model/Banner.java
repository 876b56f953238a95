package com.norbetro.android.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Field names match the verImageurl and verlink keys shown below, so renaming a field detaches it
 * from its key.
 */
public class Banner {

	public String verImageurl;
	public String verlink;
	
	public Banner(){}
	
	/**
	 * Get banner list from json
	 * @param advertlist "advertlist" part from json object
	 * @return ArrayList<Banner> list
	 */
	public static ArrayList<Banner> getBannerListFromJsonObject(JsonElement advertlist){
		// The anonymous TypeToken subclass keeps the ArrayList<Banner> element type at runtime;
		// without the braces it is lost.
		Type type = new TypeToken<ArrayList<Banner>>(){}.getType();
		return (ArrayList<Banner>) new Gson().fromJson(advertlist, type);
	}
	
	/**
	 * Get banner list from json string with format 
     * [
     *      {"verImageurl": "image url1", "verlink": "link url1"},
     *      {"verImageurl": "image url2", "verlink": "link url2"}
     * ]
	 * @param json given json string
	 * @return ArrayList<Banner> list
	 */
	public static ArrayList<Banner> getBannerListFromJson(String json){
		Type type = new TypeToken<ArrayList<Banner>>(){}.getType();
		return (ArrayList<Banner>) new Gson().fromJson(json, type);
	}
}
