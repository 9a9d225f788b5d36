/*
 * Gives each list item a fixed id, its starting index, recorded once at construction and looked up
 * by item value, so an item's id follows it when it moves.
 */
package com.example.testdragdroplistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

public class StableArrayAdapter<T> extends ArrayAdapter<T> 
	{
	protected final int INVALID_ID = -1;
    protected HashMap<T, Integer> mIdMap;
    protected LayoutInflater inflater;
	public StableArrayAdapter(Context context, int textViewResourceId,
			List<T> objects) {
		super(context, textViewResourceId, objects);
		mIdMap = new HashMap<T, Integer>();
		for (int i = 0; i < objects.size(); i++) 
		{
			// An equal item seen later overwrites the earlier index, so the map can hold fewer
			// entries than the list.
			mIdMap.put(objects.get(i), i);
		}
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public long getItemId(int position) 
	{
		long itemId = INVALID_ID;
		
		// The bound is the map's size, not the list's; positions past it get INVALID_ID.
		if (position >= 0 && position < mIdMap.size())
		{
			final T item = getItem(position);
			itemId = mIdMap.get(item);
		}
		
		return itemId;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
public long getItemIdForDragAndDrop(int position)
{
	return 0;
}

}
