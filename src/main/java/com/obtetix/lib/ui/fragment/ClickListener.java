/*
 * Turns a card tap in a layout list into navigation. The item's URI is checked, and an "app" URI
 * whose first path segment is "categories" opens the category themes screen for that item's key
 * and name. The action-button and plain click callbacks have empty bodies, so only card clicks
 * lead anywhere.
 */
package com.obtetix.lib.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.obtetix.lib.activities.MLCategoryThemesActivity;
import com.obtetix.lib.nxn.model.MNXNLayoutItemEntry;
import com.obtetix.lib.nxn.model.app.MNXNItem;
import com.obtetix.lib.nxn.ui.adapter.MNXNLayoutListAdapter;

import java.util.List;

class ClickListener implements MNXNLayoutListAdapter.OnItemClickListener {
    public ClickListener() {
    }

    @Override
    public void onItemActionClick(MNXNLayoutListAdapter adapter, View v,
                                  MNXNLayoutItemEntry entry, MNXNItem item, int position) {

    }

    @Override
    public void onCardItemClick(MNXNLayoutListAdapter adapter, View v, MNXNLayoutItemEntry entry, MNXNItem item, int position) {
        // The tapped view's context starts the activity.
        onAction(v.getContext(), entry, item, position);
    }

    @Override
    public void onClick(MNXNLayoutListAdapter adapter, View v,
                        MNXNLayoutItemEntry entry, int position) {

    }

    private void onAction(Context context, MNXNLayoutItemEntry entry, MNXNItem item, int position) {
        Uri uri = item.uri();
        if (uri != null) {
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                Intent intent = null;
                // Only the "app" scheme builds an intent; any other scheme leaves intent null, and
                // nothing is started.
                if (scheme.equals("app")) {
                    List<String> paths = uri.getPathSegments();
                    // An app URI with no path segments stops here.
                    if (paths.size() == 0) {
                        return;
                    }

                    if (paths.get(0).equalsIgnoreCase("categories")) {
                        // Entry type 18 passes its type on to the themes screen; every other type
                        // uses the shorter overload.
                        if (entry.getType() == 18) {
                            intent = MLCategoryThemesActivity.newIntent(context, item.key, item.name, entry.getType());
                        } else {
                            intent = MLCategoryThemesActivity.newIntent(context, item.key, item.name);
                        }
                    }
                }

                if (intent != null) {
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        // If the first start throws, the intent's action is cleared and the start
                        // is tried once more. A second failure is swallowed, so a tap can end
                        // silently.
                        intent.setAction(null);
                        try {
                            context.startActivity(intent);
                            return;
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        }
    }
}
