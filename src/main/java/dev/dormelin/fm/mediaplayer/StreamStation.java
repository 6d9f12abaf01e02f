/*
 * Holds one radio station record as parsed from JSON by Gson: its name, slogan, logo, link,
 * country, stream addresses and stream type, plus a favorite flag that no constructor sets.
 * Equality rests on id and linkname together, and hashing on linkname alone, so stations can serve
 * as set or map keys.
 */
package dev.dormelin.fm.mediaplayer;

import com.google.gson.annotations.SerializedName;

public class StreamStation {

	private String country;
	/**
	 * The JSON key "null" fills id, while the JSON key "id" goes to stationId, so the two numbers
	 * come from different keys.
	 */
	@SerializedName("null")
	private int id;
	@SerializedName("id")
	private int stationId;
	private String link;
	private String linkname;
	private String logo;
	private String name;
	private String slogan;
	private String stream;
	private String stream_mobile;
	private String stream_android;
	private int stream_type;
	private boolean favorite = false;

	/**
	 * Every text field starts as "" and every number as 0. Gson uses a no-argument constructor
	 * when one exists, so fields missing from the parsed JSON keep these values rather than null.
	 */
	public StreamStation() {
		this(0, 0, "", "", "", "", "", "", "", 0, "", "");
	}

	/**
	 * favorite is not a parameter, so it stays false until setFavorite is called.
	 */
	public StreamStation(int id, int stationId, String linkname, String name,
			String slogan, String logo, String stream, String stream_mobile,
			String stream_android, int stream_type, String link, String country) {
		this.id = id;
		this.stationId = stationId;
		this.linkname = linkname;
		this.name = name;
		this.slogan = slogan;
		this.logo = logo;
		this.stream = stream;
		this.stream_mobile = stream_mobile;
		this.stream_android = stream_android;
		this.stream_type = stream_type;
		this.link = link;
		this.country = country;

	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StreamStation other = (StreamStation) obj;
		// Two stations are equal when both id and linkname match, while name, stream and favorite
		// are ignored. For example, id 5 with linkname "abc" equals another id 5 "abc" even if
		// their names differ.
		if (id == 0) {
			if (other.id != 0)
				return false;
		} else if (id != other.id)
			return false;
		if (linkname == null) {
			if (other.linkname != null)
				return false;
		} else if (!linkname.equals(other.linkname))
			return false;
		return true;
	}

	/**
	 * Hashes only linkname, which equal stations always share, so the hash agrees with equals. A
	 * null linkname contributes 0, giving 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((linkname == null) ? 0 : linkname.hashCode());
		return result;
	}

	public String getCountry() {
		return country;
	}

	public int getId() {
		return id;
	}

	public String getLink() {
		return link;
	}

	public String getLinkname() {
		return linkname;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getSlogan() {
		return slogan;
	}

	public int getStationId() {
		return stationId;
	}

	public String getStream() {
		return stream;
	}

	public String getStreamAndroid() {
		return stream_android;
	}

	public String getStreamMobile() {
		return stream_mobile;
	}

	public int getStreamType() {
		return stream_type;
	}

	public boolean isFavorite() {
		return favorite;
	}

	/**
	 * favorite lies outside equals and hashCode, so toggling it doesn't change where a station
	 * sits in a hash set.
	 */
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLinkname(String linkname) {
		this.linkname = linkname;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	public void setStream(String stream) {
		this.stream = stream;
	}

	public void setStreamAndroid(String stream_android) {
		this.stream_android = stream_android;
	}

	public void setStreamMobile(String stream_mobile) {
		this.stream_mobile = stream_mobile;
	}

	public void setStreamType(int stream_type) {
		this.stream_type = stream_type;
	}
}
