package com.mtk.data;

/**
 * The logged-in user, as the login answer gives it, with the address of the user's photo.
 */
public class User {
	private String mid;
	private String name;
	private String email;
	private String face;
	private String sex;
	private String height;
	private String weight;
	private String birth;
	private String faceUrl;

	public User(String mid, String name, String email, String face, String sex, String height,
			String weight, String birth) {
		this.mid = mid;
		this.name = name;
		this.email = email;
		this.face = face;
		this.sex = sex;
		this.height = height;
		this.weight = weight;
		this.birth = birth;
	}

	public String getFace() {
		return face;
	}

	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}
}
