/*
 * Host activity callbacks for adding, removing, updating and counting selected images.
 */
package com.sylavio.sh50.fragment;

public interface PhotoSelectListener {
	
	public void addImg(int position);
	
	public void updateImg(String img);
	
	public void removeImg(int position);
	
	public int getImageCount();

}
