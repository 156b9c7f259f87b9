/*
 * Keeps the static HomeFragment.treeNodes as the path of expanded tree nodes so only one branch
 * stays open. Opening a level-1 node collapses every expanded level-1 node and clears the list.
 * Opening a deeper node collapses the last expanded node unless it is the new node's parent.
 * Closing a node removes it from the list.
 */
package app.checkout;

import android.util.Log;

import com.unnamed.b.atv.model.TreeNode;

import java.util.List;

class TreeExpansionListener implements TreeNode.TreeNodeClickListener {

    final HomeFragment homeFragment;
    TreeExpansionListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(TreeNode treeNode, Object o) {
        // A null treeView sends every click to the removal branch.
        if (!treeNode.isExpanded() && homeFragment.treeView != null) {
            if (HomeFragment.treeNodes.size() > 0) {
                if (treeNode.getLevel() == 1) {
                    for (TreeNode node : HomeFragment.treeNodes) {
                        if (node.getLevel() == 1) {
                            homeFragment.treeView.collapseNode(node);
                        }
                    }
                    HomeFragment.treeNodes.clear();
                } else {
                    List<TreeNode> expandedNodes = HomeFragment.treeNodes;
                    // Example: with [A at level 1, B at level 2], a tap on C under A collapses B
                    // and leaves [A, C], while a tap on D under B keeps [A, B, D].
                    TreeNode lastNodeElement = expandedNodes.get(expandedNodes.size() - 1);
                    if (lastNodeElement != null && treeNode.getParent() != null && treeNode.getParent() != lastNodeElement) {
                        homeFragment.treeView.collapseNode(lastNodeElement);
                        HomeFragment.treeNodes.remove(lastNodeElement);
                    }
                }
            }
            HomeFragment.treeNodes.add(treeNode);
            Log.d("TreeviewExpansion", "Expanded node added from level:" + treeNode.getLevel());
        } else {
            if (HomeFragment.treeNodes.contains(treeNode)) {
                HomeFragment.treeNodes.remove(treeNode);
                Log.d("TreeviewExpansion", "Expanded node removed from level:" + treeNode.getLevel());
            }
        }
    }
}
