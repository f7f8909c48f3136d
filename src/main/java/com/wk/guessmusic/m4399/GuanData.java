package com.wk.guessmusic.m4399;

/**
 * Pictures of the 20 level cells of a big level: open up to the highest record, locked after it.
 */
public class GuanData {

	public int[] imageIds = new int[20];

	public void design(int high) {
		for (int i = 0; i < imageIds.length; i++) {
			imageIds[i] = i <= high ? R.drawable.gread_open : R.drawable.gread_lock;
		}
	}
}
