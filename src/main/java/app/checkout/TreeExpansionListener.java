package app.checkout;

import android.util.Log;

import c.h.a.a.b.a_2;

import java.util.List;

/**
 * Keeps at most one expanded path: expanding a top-level node collapses others at level 1, and at
 * deeper levels it collapses the last expanded node when the parent differs.
 */
class TreeExpansionListener implements a_2.b_2 {

    final HomeFragment categoryFragment;
    TreeExpansionListener(HomeFragment categoryFragment) {
        this.categoryFragment = categoryFragment;
    }

    @Override
    public void a(a_2 treeNode, Object o) {
        if (!treeNode.h() && categoryFragment.treeView != null) {
            // A non-empty list is required before get(size - 1) below.
            if (HomeFragment.treeNodes.size() > 0) {
                if (treeNode.c() == 1) {
                    for (a_2 node : HomeFragment.treeNodes) {
                        if (node.c() == 1) {
                            categoryFragment.treeView.b(node);
                        }
                    }
                    // Cleared after the loop, not during it, so the iteration is not disturbed.
                    HomeFragment.treeNodes.clear();
                } else {
                    List<a_2> expandedNodes = HomeFragment.treeNodes;
                    a_2 lastNodeElement = expandedNodes.get(expandedNodes.size() - 1);
                    if (lastNodeElement != null && treeNode.e() != null && treeNode.e() != lastNodeElement) {
                        categoryFragment.treeView.a(lastNodeElement);
                        HomeFragment.treeNodes.remove(lastNodeElement);
                    }
                }
            }
            HomeFragment.treeNodes.add(treeNode);
            Log.d("TreeviewExpansion", "Expanded node added from level:" + treeNode.c());
        } else {
            // Collapsing only drops the node from the tracked list; other entries stay.
            if (HomeFragment.treeNodes.contains(treeNode)) {
                HomeFragment.treeNodes.remove(treeNode);
                Log.d("TreeviewExpansion", "Expanded node removed from level:" + treeNode.c());
            }
        }
    }
}
