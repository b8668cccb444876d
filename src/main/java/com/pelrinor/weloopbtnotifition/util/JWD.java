package com.pelrinor.weloopbtnotifition.util;

/**
 * 经纬度: x is the longitude, y the latitude, kept as the text the watch sent.
 */
public class JWD {
	private String x;
	private String y;

	public JWD(String x, String y) {
		this.x = x;
		this.y = y;
	}

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}
}
