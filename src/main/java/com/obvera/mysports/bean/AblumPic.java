/*
 * Pairs a Bitmap held in memory with an image URL string; the constructor sets both, and either
 * can be replaced later through its setter.
 */
package com.obvera.mysports.bean;

import android.graphics.Bitmap;

/**相册图片实体类
 *
 */
public class AblumPic {
	private Bitmap bitmap;
	private String imgurl;
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public AblumPic(Bitmap bitmap, String imgurl) {
		super();
		this.bitmap = bitmap;
		this.imgurl = imgurl;
	}
}
