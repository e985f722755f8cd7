/*
 * Hosts a three-page swipeable ViewPager whose pages are FirstFragment, SecondFragment and
 * ThirdFragment, created by MyPagerAdapter on the child fragment manager. onCreateView inflates
 * the layout and calls init, which wires the pager, the CircleIndicator and a page-change
 * listener. refreshFragemnt stores a location key in the key field, and onPageSelected later
 * passes that key to whichever page becomes current. Page changes sometimes trigger an
 * interstitial ad, which is kept in interstitialAd until it is replaced or the fragment is
 * destroyed.
 */
package com.dalvavik.wheather.fragment;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalvavik.wheather.R;
import com.dalvavik.wheather.Utils.Utils;
import com.dalvavik.wheather.customclass.CircleIndicator;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Random;

public class HomeFragment extends Fragment{
    RelativeLayout mainLayout;

	MyPagerAdapter pagerAdapter;
	View rootView;
	/**
	 * Location key stored by the last refreshFragemnt call. It is null until that call, and
	 * onPageSelected forwards it unchanged.
	 */
	public String key;
	private ViewPager viewPager;
	private CircleIndicator indicator;

	private InterstitialAd interstitialAd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Replaces this thread's StrictMode policy with one that permits every operation, so
		// blocking work here is not reported.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		rootView = inflater.inflate(R.layout.fragment_home, container, false);
		init();

		return rootView;
	}

	public void init(){

		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		// A limit of 3 keeps both other pages attached beside the current one, so each page keeps
		// its views and loaded data while swiping.
		viewPager.setOffscreenPageLimit(3);
		indicator = (CircleIndicator) rootView.findViewById(R.id.indicator);
		mainLayout = (RelativeLayout) rootView.findViewById(R.id.lout_main);
		
		indicator.setVisibility(View.VISIBLE);
		
		viewPager.setOffscreenPageLimit(3);
		pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		indicator.setViewPager(viewPager);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}

			@Override
			public void onPageSelected(int i) {
				Random rand = new Random();
				int no = rand.nextInt(5) + 1; // [1..5]
				// Only the value 3 out of five equally likely values triggers an ad, so about one
				// page selection in five loads an interstitial.
				if (no == 3){
					loadIntersial();
				}

                  // refresh the current page only when a custom location is set
                  if(!Utils.getFromUserDefaults(getActivity(),"custom_location").equals(""))
                  {
					  // Each branch gets the current item through instantiateItem, which for a
					  // FragmentPagerAdapter returns the page the fragment manager already holds.
					  // The page is refreshed only if it is attached and has the type expected at
					  // that index.
					  if (i == 0) {
							Fragment page = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
							if (page != null && page.isAdded()) {
								if (page instanceof FirstFragment) {
									FirstFragment nextFragment = (FirstFragment) page;
									if (nextFragment != null) {
										nextFragment.refresh(key);
									}
								}
							}
						}
						else if (i == 1) {
							Fragment page = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
							if (page != null && page.isAdded()) {
								if (page instanceof SecondFragment) {
									SecondFragment nextFragment = (SecondFragment) page;
									if (nextFragment != null) {
										nextFragment.refresh(key);
									}
								}
							}
						}
						else if (i == 2) {
							Fragment page = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
							if (page != null && page.isAdded()) {
								if (page instanceof ThirdFragment) {
									ThirdFragment nextFragment = (ThirdFragment) page;
									if (nextFragment != null) {
										nextFragment.refresh(key);
									}
								}
							}
						}
                  }

			}
		});

	}

	public static class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Fixed at three. getItem only handles positions 0 to 2, so raising this needs a matching
		 * case there.
		 */
		private static int pageCount = 3;

		public MyPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		// Returns total number of pages
		@Override
		public int getCount() {
			return pageCount;
		}

		// Returns the fragment to display for that page
		@Override
		public Fragment getItem(int position) {
			switch (position) {
                case 0: // Fragment # 0 - This will show FirstFragment
                    return FirstFragment.newInstance(0, "Page # 1");
                case 1: // Fragment # 1 - This will show SecondFragment
                    return SecondFragment.newInstance(1, "Page # 2");
                case 2: // Fragment # 2 - This will show ThirdFragment
                    return ThirdFragment.newInstance(2, "Page # 3");
                default:
                    return null;
			}
		}
		
		// Returns the page title for the top indicator
		@Override
		public CharSequence getPageTitle(int position) {
			// These titles count from zero, unlike the titles passed in getItem: position 1 gives
			// "Page 1" here but "Page # 2" there.
			return "Page " + position;
		}

	}


	public void loadIntersial() {
		// Every call destroys the previous instance and builds a new one in interstitialAd.
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		interstitialAd = new InterstitialAd(getActivity(), getActivity().getResources().getString(R.string.facebook_intersial_ad));
		// Set listener for the ad
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
				Log.e("load","true1");
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				Log.e("load","truedis");
			}

			// A failed load is ignored, so no ad appears and nothing retries.
			@Override
			public void onError(Ad ad, AdError adError) {

			}

			@Override
			public void onAdLoaded(Ad ad) {
				// The ad is shown as soon as it loads. The cast is needed because the callback
				// receives the base Ad type.
				Log.e("load","true");
				((InterstitialAd) ad).show();
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {
				Log.e("load","trueimpre");
			}
		});

		interstitialAd.loadAd();
	}

	@Override
	public void onDestroy() {
		// Releases the last ad before the fragment goes away; loadIntersial has already destroyed
		// the earlier ones.
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Stores key for later page changes, then refreshes only the current page. All three lookups
	 * use getCurrentItem, so at most one instanceof check passes. init must have run first,
	 * because it sets viewPager.
	 */
	public void refreshFragemnt(String key, String cityName)
	{
       this.key = key;

		Fragment page = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());

		if (page != null && page.isAdded()) {
			if (page instanceof FirstFragment) {
				FirstFragment nextFragment = (FirstFragment) page;
				if (nextFragment != null) {
					nextFragment.refresh(this.key);
				}
			}
		}

		Fragment page3 = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());

		if (page3 != null && page3.isAdded()) {
			if (page3 instanceof ThirdFragment) {
				ThirdFragment nextFragment = (ThirdFragment) page3;
				if (nextFragment != null) {
					nextFragment.refresh(this.key);
				}
			}
		}

		Fragment page2 = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());

		if (page2 != null && page2.isAdded()) {
			if (page2 instanceof SecondFragment) {
				SecondFragment nextFragment = (SecondFragment) page2;
				if (nextFragment != null) {
					nextFragment.refresh(this.key);
				}
			}
		}
	}

	public void changeBack(int dayIcon)
	{
		// A value of 0 selects the day background; any other value, for example 1 or -1, selects
		// the night one.
		if (dayIcon == 0)
		{
			mainLayout.setBackgroundResource(R.drawable.iv_clear_day_bg);
		}
		else
		{
			mainLayout.setBackgroundResource(0);
			mainLayout.setBackgroundResource(R.drawable.iv_clear_night_bg);
		}

	}

	public void refreshAllData()
	{
		// With a new adapter the ViewPager drops its current pages and requests them again through
		// that adapter; the key field is kept.
		pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
	}

}
