/*
 * Shared parent of the app's fragments. It adds nothing to the support Fragment.
 */
package com.action.hzzq.sporter.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
