/*
 * Holds the host activity passed at construction and forwards context and string lookups to it.
 * Panels can therefore call getContext and getString much as a framework Fragment would.
 */
package ui;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the editor's in-screen panels (not a framework Fragment): a panel lives inside its
 * host activity's own containers and keeps the host at hand.
 */
public abstract class BaseFragment {
	protected AppCompatActivity activity;

	public BaseFragment(AppCompatActivity activity) {
		this.activity = activity;
	}

	public AppCompatActivity getActivity() {
		return activity;
	}

	public Context getContext() {
		return activity;
	}

	public String getString(int resId) {
		return activity.getString(resId);
	}
}
