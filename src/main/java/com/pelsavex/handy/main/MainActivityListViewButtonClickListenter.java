package com.pelsavex.handy.main;

public abstract class MainActivityListViewButtonClickListenter{
	
	/**
	 * 
	 * @param indexOfRow begin with 0
	 * @param indexOfButton begin with 0
	 */
	abstract void OnButtonLick(int indexOfRow,int indexOfButton);
}
