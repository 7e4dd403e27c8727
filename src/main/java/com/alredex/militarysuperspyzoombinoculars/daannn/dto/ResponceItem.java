package com.alredex.militarysuperspyzoombinoculars.daannn.dto;

import com.google.gson.annotations.SerializedName;

public class ResponceItem{

	/**
	 * One app of the "more apps" list: its name, the url of its icon and the link that opens it.
	 */
	@SerializedName("name")
	private String name;

	@SerializedName("icon")
	private String icon;

	@SerializedName("link")
	private String link;

	public String getName(){
		return name;
	}

	public String getIcon(){
		return icon;
	}

	public String getLink(){
		return link;
	}
}
