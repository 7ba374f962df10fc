// Stand-in for the SDK UI's base fragment (outside code that no registry serves): a fragment whose
// subclasses keep their root view in mRoot and look views up in it.
package com.rd.veuisdk.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    protected View mRoot;

    protected View findViewById(int id) {
        return mRoot.findViewById(id);
    }
}
