/*
 * A BaseFragment subclass that adds no members of its own.
 */
package com.obtetix.lib.nxn.ui;

import com.obtetix.lib.activities.base.BaseFragment;

public class MNXNBaseFragment extends BaseFragment {
}
