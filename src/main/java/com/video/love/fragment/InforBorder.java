/*
 * Holds one border theme entry: the source and icon names used to build download URLs and file
 * names, plus four float size and padding values.
 */
package com.video.love.fragment;

public class InforBorder {
	public String source_link;

	public String icon_link;

	public float SIZE_W;
	public float SIZE_H;

	public float PAD_X;
	public float PAD_Y;

	public InforBorder(String source_link, String icon_link, float sIZE_W,
			float sIZE_H, float pAD_X, float pAD_Y) {
		this.source_link = source_link;
		this.icon_link = icon_link;
		SIZE_W = sIZE_W;
		SIZE_H = sIZE_H;
		PAD_X = pAD_X;
		PAD_Y = pAD_Y;
	}

}
