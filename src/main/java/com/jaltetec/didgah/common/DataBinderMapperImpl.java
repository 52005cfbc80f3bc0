/*
 * Maps layout ids of five on-boarding layouts to data-binding objects for inflated views. The
 * static table turns each layout id into a local index from 1 to 5. Method b checks the view's
 * root tag against the expected "layout/..._0" string before it builds the binding for that index.
 * Layouts outside the table return null, leaving them to other mappers such as the one listed by
 * collectDependencies.
 */
package com.jaltetec.didgah.common;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import modules.Layouts;

import com.jaltetec.didgah.common.ui.ContentTextView;

import databinding.a_2;

import bindings.FragmentOnBoardingBinding;
import bindings.ListItemOnBoardingBinding;
import bindings.ListItemTrialOnBoardingBinding;
import bindings.ListItemTrialOnBoardingHeaderBinding;
import bindings.ListItemTrialOnBoardingSubscriptionTypeBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * SparseIntArray.get returns 0 for a missing key, so no layout uses 0 as its index and the
     * lookup below tests for > 0.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(5);

    static {
        layoutIds.put(Layouts.fragment_on_boarding, 1);
        layoutIds.put(Layouts.list_item_on_boarding, 2);
        layoutIds.put(Layouts.list_item_trial_on_boarding, 3);
        layoutIds.put(Layouts.list_item_trial_on_boarding_header, 4);
        layoutIds.put(Layouts.list_item_trial_on_boarding_subscription_type, 5);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> depends = new ArrayList<DataBinderMapper>(1);
        // Adds the base adapters library mapper, so its bindings are resolved together with these.
        depends.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return depends;
    }

    @Override
    public final ViewDataBinding b(int layoutId, View view) {
        int localizedLayoutId = layoutIds.get(layoutId);
        // Example: a layout id missing from the table gives 0, and the method falls through to
        // return null.
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A layout in the table whose root view has no tag cannot be bound, so a
            // RuntimeException is thrown.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1: {
                    // Only this exact tag string is accepted; any other tag throws
                    // IllegalArgumentException naming the layout.
                    if ("layout/fragment_on_boarding_0".equals(tag)) {
                        return new FragmentOnBoardingBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_on_boarding is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/list_item_on_boarding_0".equals(tag)) {
                        return new ListItemOnBoardingBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for list_item_on_boarding is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/list_item_trial_on_boarding_0".equals(tag)) {
                        return new ListItemTrialOnBoardingBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for list_item_trial_on_boarding is invalid. Received: " + tag);
                }
                case 4: {
                    if ("layout/list_item_trial_on_boarding_header_0".equals(tag)) {
                        // Unlike the other cases, this binding is built here: U fills a one-slot
                        // array, and its first element is cast to the ContentTextView given to the
                        // binding.
                        Object[] bindings = new Object[1];
                        ViewDataBinding.U(view, bindings, null, true);
                        ContentTextView contentTextView = (ContentTextView) bindings[0];
                        ListItemTrialOnBoardingHeaderBinding binding = new ListItemTrialOnBoardingHeaderBinding(view, contentTextView);
                        // -1L sets every flag bit; the value is then replaced by 2 under the
                        // binding's lock before V runs.
                        binding.dirtyFlags = -1L;
                        // The text view's own tag is cleared, and the binding is stored on the
                        // root view under the a_2.dataBinding key, where getTag with that key can
                        // find it.
                        binding.textView.setTag(null);
                        view.setTag(a_2.dataBinding, binding);
                        // The lock is the binding object itself, so other code that synchronizes
                        // on the binding sees this write to dirtyFlags.
                        synchronized (binding) {
                            binding.dirtyFlags = 2L;
                        }
                        binding.V();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for list_item_trial_on_boarding_header is invalid. Received: " + tag);
                }
                case 5: {
                    if ("layout/list_item_trial_on_boarding_subscription_type_0".equals(tag)) {
                        return new ListItemTrialOnBoardingSubscriptionTypeBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for list_item_trial_on_boarding_subscription_type is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

}
