package com.dalsazo;

import android.app.ActionBar;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * Keeps one fragment per tab: it is created on first selection, then detached and re-attached
 * instead of being replaced, so it keeps its state across tab switches.
 */
public class FragmentTabListener<T extends Fragment> implements ActionBar.TabListener {

	private final Context context;
	private final String tag;
	private final Class<T> fragmentClass;
	private T fragment;
	
	/**
	 * A cleaner way to instantiate the class. 
	 * This way you don't need to type the Class<T> twice when instantiating it.
	 * 
	 * @param context
	 * @param tag The tag to be given for the fragment
	 * @param fragmentClass The class of the fragment that will be created
	 * @return An instance of this class
	 */
	public static <TFragment extends Fragment> FragmentTabListener<TFragment> getInstance(Context context, String tag, Class<TFragment> fragmentClass) {
		// The diamond infers T from fragmentClass.
		return new FragmentTabListener<>(context, tag, fragmentClass);
	}
	
	public FragmentTabListener(Context context, String tag, Class<T> fragmentClass) {
		this.context = context;
		this.tag = tag;
		this.fragmentClass = fragmentClass;
	}

	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// Check if the fragment is already initialized
		if (fragment == null) {
			// If not, instantiate and add it to the activity
			fragment = (T) Fragment.instantiate(context, fragmentClass.getName());
			// Runs before the fragment is added, and only once per listener, so subclasses can
			// configure it before it is attached.
			onFragmentCreated(fragment);
			// Added into the activity's root content view under tag.
			fragmentTransaction.add(android.R.id.content, fragment, tag);
		} else {
			// If it exists, attach it
			fragmentTransaction.attach(fragment);
		}
	}
	
	/**
	 * Hook called once per created fragment; it does nothing by default.
	 */
	protected void onFragmentCreated(T fragment) {
		// To be overriden
	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// Unselecting before the first selection does nothing, because no fragment exists yet.
		if (fragment != null) {
			// Detach the fragment, because another one is being attached
			fragmentTransaction.detach(fragment);
		}
	}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// User selected a tab that is already shown, so did nothing here
	}

	/**
	 * The platform ActionBar calls these; the work runs in a support transaction of the caller's
	 * FragmentActivity.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction fragmentTransaction) {
		FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
		onTabSelected(tab, transaction);
		transaction.commit();
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction fragmentTransaction) {
		FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
		onTabUnselected(tab, transaction);
		transaction.commit();
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction fragmentTransaction) {
	}
	
}
