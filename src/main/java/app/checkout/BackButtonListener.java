/*
 * Click handler that pops the host activity's support fragment back stack, leaving the current
 * category list level.
 */
package app.checkout;

import android.view.View;

class BackButtonListener implements View.OnClickListener {

    final CategoryListFragment owner;
    BackButtonListener(CategoryListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.getActivity().getSupportFragmentManager().popBackStack();
    }
}
