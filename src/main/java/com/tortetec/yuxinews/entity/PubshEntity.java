/*
 * Serializable record of one published item (ID, publish date, summary, title and URL) with plain
 * accessors. It also has a static parse that turns a JSONArray of JSON texts into a list of these
 * records, handing each element to JSONUtil for the field mapping.
 */
package com.tortetec.yuxinews.entity;

import com.tortetec.yuxinews.util.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PubshEntity implements Serializable{
	private String ID;
	private DateEntity PUBLISHDATE;
	private String SUMMARY;
	private String TITLE;
	private String URL;
	
	public String getSUMMARY() {
		return SUMMARY;
	}
	public void setSUMMARY(String summary) {
		SUMMARY = summary;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public DateEntity getPUBLISHDATE() {
		return PUBLISHDATE;
	}
	public void setPUBLISHDATE(DateEntity publishdate) {
		PUBLISHDATE = publishdate;
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String url) {
		URL = url;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String title) {
		TITLE = title;
	}
	 
	/**
	 * Builds the list in array order, with one entry per element, adding whatever JsonStrToObject
	 * returns for that element's string; a JSONException from the array read is not caught and
	 * ends the whole parse.
	 */
	public static List<PubshEntity> parse(JSONArray json) throws JSONException{
		List<PubshEntity> pubshlist =new ArrayList<PubshEntity>();
		// A null or empty array yields an empty, non-null list, so callers can iterate without a
		// null check.
		if(json==null||json.length()==0) return pubshlist;
		for(int i=0;i<json.length();i++){
			PubshEntity pubsh =new JSONUtil<PubshEntity>().JsonStrToObject(json.getString(i), PubshEntity.class);
			pubshlist.add(pubsh);
		}
		return pubshlist;
	}
}
