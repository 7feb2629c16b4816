/*
 * Holds one activity entry as a plain mutable bean: identifiers, names, logos, the creating user,
 * time, an offset id, an official flag, address, temperature and status, all as strings. Each
 * setter stores its argument unchanged and each getter returns it with no validation, so unset
 * fields read as null. Unlike the post and round models in this package, this class is not
 * Serializable.
 */
package com.action.hzzq.sporter.model;

public class HotActionInfo {

	private String activity_id;
	private String activity_name;
	private String sport_name;
	private String activity_logo;
	private String activity_user_guid;
	private String activity_dtime;
	private String activity_user_logo;
	/**
	 * offset_id is kept as an opaque string; this class does no paging or comparison with it.
	 */
	private String offset_id;
	private String is_offical;
	private String address;
	private String temperature;
	/**
	 * The field is spelled activity_Status but its accessors use activity_status, so JavaBeans
	 * introspection reports a property named activity_status. Code that maps by field name through
	 * reflection must use the capital S.
	 */
	private String activity_Status;
	public String getActivity_status() {
		return activity_Status;
	}

	public void setActivity_status(String activity_status) {
		this.activity_Status = activity_status;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIs_offical() {
		return is_offical;
	}

	public void setIs_offical(String is_offical) {
		this.is_offical = is_offical;
	}

	public String getOffset_id() {
		return offset_id;
	}

	public void setOffset_id(String offset_id) {
		this.offset_id = offset_id;
	}

	public String getActivity_user_logo() {
		return activity_user_logo;
	}

	public void setActivity_user_logo(String activity_user_logo) {
		this.activity_user_logo = activity_user_logo;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getSport_name() {
		return sport_name;
	}

	public void setSport_name(String sport_name) {
		this.sport_name = sport_name;
	}

	public String getActivity_logo() {
		return activity_logo;
	}

	public void setActivity_logo(String activity_logo) {
		this.activity_logo = activity_logo;
	}

	public String getActivity_user_guid() {
		return activity_user_guid;
	}

	public void setActivity_user_guid(String activity_user_guid) {
		this.activity_user_guid = activity_user_guid;
	}

	public String getActivity_dtime() {
		return activity_dtime;
	}

	public void setActivity_dtime(String activity_dtime) {
		this.activity_dtime = activity_dtime;
	}

}
