/*
 * Holds one advertisement entry as plain mutable string fields: an image reference, a link, a
 * title and two jump values. Each has its own getter and setter with no checks, so any field not
 * yet set reads as null.
 */
package com.action.hzzq.sporter.model;

public class AdvertisementInfo {
	private String img;
	
	private String ad_link;
	private String title;
	private String ad_jump;
	private String ad_jump_id;
	
	public String getAd_jump_id() {
		return ad_jump_id;
	}
	public void setAd_jump_id(String ad_jump_id) {
		this.ad_jump_id = ad_jump_id;
	}
	public void setImg(String img){
		this.img=img;
	}
	public String getImg(){
		return this.img;
	}
	
	
	public void setAd_link(String ad_link){
		this.ad_link=ad_link;
	}
	public String getAd_link(){
		return this.ad_link;
	}
	
	public void setTitle(String title){
		this.title=title;
	}
	public String getTitle(){
		return this.title;
	}
	
	
	public void setAd_jump(String ad_jump){
		this.ad_jump=ad_jump;
	}
	public String getAd_jump(){
		return this.ad_jump;
	}
}
