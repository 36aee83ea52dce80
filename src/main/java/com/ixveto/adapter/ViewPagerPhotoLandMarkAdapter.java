/*
 * Feeds landmark photo fragments to a ViewPager, one per Photo, and keeps a position-keyed map of
 * live fragments so callers can fetch the page at a position with getFragment. getItem and
 * instantiateItem add fragments to the map, and destroyItem removes them.
 */
package com.ixveto.adapter;

import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.ixveto.object.Photo;
import com.ixveto.screen.LandmarkPagerPhotos;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerPhotoLandMarkAdapter extends FragmentStatePagerAdapter {
	private SparseArray<LandmarkPagerPhotos> mPageReferenceMap = new SparseArray<LandmarkPagerPhotos>();
	private List<Photo> mPhotos;
	ArrayList<Fragment> mLstFragment;
	FragmentManager mFragmentManager;
	public ViewPagerPhotoLandMarkAdapter(FragmentManager shlFrgAct, List<Photo> lstPhoto) {
		super(shlFrgAct);
		mPhotos = lstPhoto;
		mFragmentManager = shlFrgAct;
	}
	@Override
    public int getItemPosition(Object object) {
		LandmarkPagerPhotos oFragment = (LandmarkPagerPhotos) object;        
		// Copies the fragment manager's current fragments. A fragment found there is reported as
		// POSITION_NONE so the pager re-creates it on notifyDataSetChanged; any other fragment is
		// reported unchanged.
		mLstFragment = new ArrayList<Fragment>(mFragmentManager.getFragments());
		if(mLstFragment.contains(oFragment)){
			return POSITION_NONE;
		}
        return POSITION_UNCHANGED;
    }
	@Override
	public Fragment getItem(int position) {		
		LandmarkPagerPhotos lvPagerLandmarkPhoto = LandmarkPagerPhotos.create(position, mPhotos.get(position));
		mPageReferenceMap.put(position, lvPagerLandmarkPhoto);
		return lvPagerLandmarkPhoto;		
	}

	@Override
	public int getCount() {
		return mPhotos.size();
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		mPageReferenceMap.remove(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A fragment already mapped at this position is returned as it is; otherwise the base
		// class restores or creates one, and that fragment is then mapped.
		LandmarkPagerPhotos fragment = getFragment(position);
		if (getFragment(position) == null)
		{
			fragment = (LandmarkPagerPhotos) super.instantiateItem(container, position);
			mPageReferenceMap.put(position, fragment);
		}
		return fragment;
	}
	public LandmarkPagerPhotos getFragment(int key)
	{
		return mPageReferenceMap.get(key);
	}
	@Override
	public void finishUpdate(ViewGroup container) {		
		super.finishUpdate(container);
	}
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Any exception from unregistering is printed and swallowed, so this call does not throw.
		try {
			super.unregisterDataSetObserver(observer);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
