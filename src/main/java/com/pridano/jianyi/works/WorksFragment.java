/*
 * A fragment that only hosts WorksListFragment in its works_container, inflating fragment_works
 * without attaching it to the container. The child is added only when the container holds none, so
 * a view recreated after a configuration change or a back-stack return keeps the restored child
 * instead of stacking a second one.
 */
package com.pridano.jianyi.works;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pridano.jianyi.R;

public class WorksFragment extends Fragment {

    public static WorksFragment newInstance() {
        return new WorksFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_works, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.works_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.works_container, WorksListFragment.newInstance()).commit();
        }
    }
}
