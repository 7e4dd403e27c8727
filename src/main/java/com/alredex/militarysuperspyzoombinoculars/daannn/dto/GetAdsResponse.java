/*
 * Gson model of the ads reply, mapping the JSON keys Responce and Success to a list of ads and a
 * string flag.
 */
package com.alredex.militarysuperspyzoombinoculars.daannn.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAdsResponse{

	/**
	 * The key spelling has to match the server's JSON exactly, or Gson leaves the field null.
	 */
	@SerializedName("Responce")
	private List<ResponceItem> responce;

	@SerializedName("Success")
	private String success;

	public void setResponce(List<ResponceItem> responce){
		this.responce = responce;
	}

	public List<ResponceItem> getResponce(){
		return responce;
	}

	public void setSuccess(String success){
		this.success = success;
	}

	public String getSuccess(){
		return success;
	}

	@Override
 	public String toString(){
		return 
			"GetAdsResponse{" + 
			"responce = '" + responce + '\'' + 
			",success = '" + success + '\'' + 
			"}";
		}
}
