/*
 * Holds one station's id, name, frekuensi, saluran, genre, daerah, url and img as strings. Each
 * value is set once by the constructor and read back through its getter.
 */
package com.prirelio.radiosreggae.fm;

public class SampleData {
	private String id, name, frekuensi, saluran, genre, daerah, url, img;

	/**
	 * Arguments come in field order, so callers must pass frekuensi before saluran and genre
	 * before daerah.
	 */
	public SampleData(String id, String name, String frekuensi, String saluran, String genre, String daerah, String url, String img) {
		this.id = id;
		this.name = name;
		this.frekuensi = frekuensi;
		this.saluran = saluran;
		this.genre = genre;
		this.daerah = daerah;
		this.url = url;
		this.img = img;
	}

	public String getId() { return id; }
	public String getName() { return name; }
	public String getFrekuensi() { return frekuensi; }
	public String getSaluran() { return saluran; }
	public String getGenre() { return genre; }
	public String getDaerah() { return daerah; }
	public String getUrl() { return url; }
	public String getImg() { return img; }
}
