/*
 * Holds one app entry read from a JSON object, namely its id, name, logo and package name, with a
 * getter and setter for each.
 */
package com.callevex.viewconvert;

import org.json.JSONObject;

public class OurApps {

	String id;
	String apps_name;
	String logo;
	String package_name;
	
	
	public OurApps(

			JSONObject userJsonObj) {
		// Keys are read in order. A missing key makes getString throw, and the empty catch then
		// leaves that field and every later one null.
		try 
		{
			setId(userJsonObj.getString("id"));
			setApps_name(userJsonObj.getString("apps_name"));
			setLogo(userJsonObj.getString("logo"));
			setPackage_name(userJsonObj.getString("package_name"));
		} 
		catch (Exception e) 
		{
			
		}
	}
	public String getPackage_name() {
		return package_name;
	}
	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getApps_name() {
		return apps_name;
	}
	public void setApps_name(String apps_name) {
		this.apps_name = apps_name;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}

}
